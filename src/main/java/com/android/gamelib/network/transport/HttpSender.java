/*
 * Sends a protocol message to one of several fixed servers by HTTP POST and hands the decoded
 * reply to an Android Handler. send looks up the message's SignalCode, wraps the message in a
 * Packet with a fixed header and starts one thread per call. That thread encodes with the shared
 * MessageCodec, posts the bytes, reads the whole reply and decodes the header and then the body.
 * It retries when the message allows it.
 */
package com.android.gamelib.network.transport;

import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.network.protocol.serializer.MessageCodec;
import com.android.gamelib.network.protocol.serializer.MessageTypes;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.protocol.serializer.PacketHeader;
import com.android.gamelib.network.protocol.serializer.SignalCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络消息的发送，结果通过handler消息通知：what为2时收到回复，what为1时发送失败
 */
public class HttpSender {

	private MessageCodec codec;
	private String serverUrl;

	/**
	 * serverId picks the URL, and ids 2 and 3 map to the same pair. Any other id leaves serverUrl
	 * null, so every send then fails at new URL and goes through the retry path.
	 */
	public HttpSender(int serverId, boolean isTest) {
		switch (serverId) {
		case 1:
			if (isTest) {
				serverUrl = "http://staging.example:6868";
			} else {
				serverUrl = "http://gateway.example:4320";
			}
			break;
		case 2:
			if (isTest) {
				serverUrl = "http://staging.example:6900";
			} else {
				serverUrl = "http://billing.example:6900";
			}

			break;
		case 3:
			if (isTest) {
				serverUrl = "http://staging.example:6900";
			} else {
				serverUrl = "http://billing.example:6900";
			}
			break;
		case 4: {
			if (isTest) {
				serverUrl = "http://staging.example:6667";
			} else {
				serverUrl = "http://files.example:6020";
			}
		}
			break;
		default:
			break;
		}

		codec = new MessageCodec(serverId, isTest);
	}

	/**
	 * 构造网络消息包体
	 * 
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	private Packet buildPacket(Object msg) throws Exception {
		SignalCode signalCode = MessageTypes.getSignalCode(msg);

		// A message class without a SignalCode, or with code 0, is rejected before any thread
		// starts, so send throws to its caller instead of notifying the handler.
		if (signalCode == null || signalCode.messageCode() == 0) {
			throw new Exception("can't get message code");
		}

		Packet packet = new Packet();
		packet.header = new PacketHeader();
		packet.header.version = 1;
		packet.header.length = 0;
		packet.header.sequence = 0;
		packet.header.timestamp = 0;
		packet.header.type = 1;
		packet.header.flag = 0;
		packet.header.messageCode = signalCode.messageCode();
		packet.body = msg;

		return packet;
	}

	/**
	 * 发送消息
	 * 
	 * @param msg
	 * @param handler
	 * @throws Exception
	 */
	public void send(Object msg, Handler handler) throws Exception {
		Packet packet = buildPacket(msg);
		new SendThread(packet, handler).start();
	}

	class SendThread extends Thread {

		private Packet packet;
		private Handler handler;

		public SendThread(Packet packet, Handler handler) {
			this.packet = packet;
			this.handler = handler;
		}

		/**
		 * Counts this failure on the packet and allows another attempt only when the SignalCode
		 * has autoRetry set and fewer than 3 failures have been counted. Failures 1 and 2 retry
		 * and failure 3 gives up, so at most three attempts are made. An exception during the
		 * check also gives up.
		 */
		protected boolean shouldRetry(Packet packet, String error) {
			boolean done = false;
			try {
				packet.retryCount++;
				SignalCode signalCode = MessageTypes
						.getSignalCode(packet.body);
				if (signalCode != null && signalCode.autoRetry()
						&& packet.retryCount < 3) {
					JRLogger.getInstance().printLog("send "
							+ packet.body.getClass() + " fail("
							+ packet.retryCount + "), retry :" + error);
					done = true;
				} else {
					JRLogger.getInstance().printLog("send "
							+ packet.body.getClass() + " fail("
							+ packet.retryCount + "), cancel :" + error);
					done = false;
				}
			} catch (Exception e) {
				done = false;
			}
			return done;
		}

		@Override
		public void run() {
			while (true) {
				try {

					byte[] buffer = new byte[2048];
					// Encoding happens inside the loop, so each retry encodes the same packet
					// again from scratch.
					byte[] data = codec.encode(packet);
					// create Http connection
					URL url = new URL(serverUrl);
					HttpURLConnection uc = (HttpURLConnection) url
							.openConnection();

					uc.setRequestMethod("POST");
					uc.setConnectTimeout(30000);
					uc.setReadTimeout(30000);
					uc.setUseCaches(false);
					uc.setDoInput(true);
					uc.setDoOutput(true);
					uc.setInstanceFollowRedirects(true);
					uc.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					uc.connect();

					OutputStream os = uc.getOutputStream();

					os.write(data);
					os.flush();
					os.close();

					JRLogger.getInstance().printLog(
							"send " + packet.body.getClass() + " to "
									+ serverUrl);

					int rc = uc.getResponseCode();
					// Only 200 and 206 count as success. Any other code is thrown and handled like
					// a network error, retry included.
					if (rc == HttpURLConnection.HTTP_OK
							|| rc == HttpURLConnection.HTTP_PARTIAL) {
						// get response
						InputStream is = uc.getInputStream();
						ByteArrayOutputStream bis = new ByteArrayOutputStream();

						while (true) {
							int bytesGot = is.read(buffer);
							if (bytesGot != -1)
								bis.write(buffer, 0, bytesGot);
							else {
								break;
							}
						}

						// after reading we can close it
						data = bis.toByteArray();
						bis.close();
						is.close();

						Packet recvPacket = new Packet();
						recvPacket.header = codec.decodeHeader(data, 0);

						// Rejects a reply shorter than the length its header declares. The body is
						// then decoded from everything after the fixed header, not from the
						// declared length.
						if (data.length < recvPacket.header.length) {
							throw new Exception("receive data fail, recv "
									+ data.length
									+ " bytes < message length "
									+ recvPacket.header.length + ", ");
						}

						// 包头固定28字节，其后为消息体
						recvPacket.body = codec.decodeBody(data,
								MessageCodec.HEADER_SIZE, data.length
										- MessageCodec.HEADER_SIZE,
								recvPacket.header.messageCode);

						JRLogger.getInstance().printLog(
								"recv " + recvPacket.body.getClass());

						if (handler != null) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = recvPacket;
							handler.sendMessage(msg);
						}

					} else {
						throw new Exception("get response fail , response code = " + rc);
					}
					// Reached only after a successful exchange. The catch below loops again only
					// when shouldRetry returns true, with no delay between attempts.
					break;
				} catch (Exception e) {
					if (!shouldRetry(packet, e.getLocalizedMessage())) {
						if (handler != null) {
							handler.sendEmptyMessage(1);
						}
						break;
					}
				}
			}
		}
	}
}
