/*
 * Stores pay results locally and reports them to the server from a background loop until the
 * server answers for each order. savePayEvent signs and stores an event, then wakes the sender
 * thread. Each minute the thread loads every stored event, sends the ones whose signature checks
 * out as SmsPayResultReq, and deletes the ones that fail the check. Replies come back on
 * resultHandler, which deletes the stored rows for the order id in the reply. Storage goes through
 * SinglePayDbHelper, which the sender thread and the handler's thread share.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.serializer.MessageTypes;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.transport.HttpSender;

import java.util.ArrayList;
import java.util.UUID;

/*
 * 话费补发循环类
 * 话费补发上报给支付中心的 
 * 每隔一分钟尝试连接支付中心 发送本地SQLITE数据库表中的操作
 * 
 */
class PayEventReporter {
	private SinglePayDbHelper dbHelper;
	private EventSenderThread sendThread;
	/**
	 * Built without a Looper argument, the handler binds to the looper of the thread that
	 * constructs the reporter, so replies are handled on that thread.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// Only what == 2 is handled, and its msg.obj is cast to a Packet.
			case 2:
				handleReportResult(msg.obj);
			default:
			    break;
			}
		}
	};
	
	protected PayEventReporter(Context context) {
		this.dbHelper = new SinglePayDbHelper(context);
		this.sendThread = new EventSenderThread();
		// The thread starts sending at once, so events left in the table from before are retried
		// when the reporter is built.
		this.sendThread.start();
	}
	
	private void handleReportResult(Object obj) {
		try {
		    Packet packet = (Packet)obj;
		    // A reply of any other message type changes nothing, and the row is sent again on the
		    // next pass.
		    if (packet.header.messageCode == MessageTypes.typeOf(SmsPayResultResp.class)) {
		    	SmsPayResultResp pResp = (SmsPayResultResp)packet.body;
		    	if ((pResp.getOrderId() != null) && (pResp.getOrderId().length() > 0)) {
		    		// Removing every row for the order is what ends its retries.
		    		this.dbHelper.deleteEvent(pResp.getOrderId());
		    		JRLogger.getInstance().printLog("delete single pay event " + pResp.getOrderId());
		    	}
		    }
		}catch(Exception e) {}
	}
	
	protected void savePayEvent(String orderId, int realPay, boolean success) {
		try {
			PayEvent event = new PayEvent();
			event.setEventId(UUID.randomUUID().toString());
			event.setPayOrderId(orderId);
			event.setRealPayAmount(realPay);
			// Status is 1 for success and 2 for failure, and is later sent as a byte.
			if (success) {
				event.setPayStatus(1);
			}
			else {
				event.setPayStatus(2);
			}
			event.setExternalRetCode("");
			// The signature is computed last so that it covers every field, including the empty
			// return code.
			event.generateSignature();
			
			this.dbHelper.saveEvent(event);
			// Interrupting the thread during its sleep throws InterruptedException, which the loop
			// catches; the next pass then starts at once, so the new event goes out without
			// waiting out the minute.
			if (this.sendThread != null && this.sendThread.isAlive()) {
				this.sendThread.interrupt();
			} else {
				// If the earlier thread has ended, a fresh one takes its place.
				sendThread = new EventSenderThread();
				this.sendThread.start();
			}
		}
		catch(Exception e) {}
	}
	
	class EventSenderThread extends Thread {
		private HttpSender client;
		protected EventSenderThread() {
			this.client = new HttpSender(1,Config.isDevBuild());
		}

		@Override
		public void run() {
			// The loop has no exit; it runs for the life of the process.
			while(true) {
				try {
					// Rows are reloaded on each pass, so an event is sent again every minute until
					// a reply deletes it.
					ArrayList<PayEvent> events = dbHelper.loadEvents();
					JRLogger.getInstance().printLog("single total single events count=" + events.size());
					PayEvent event = null;
					for (int i = 0; i < events.size(); i++) {
						event = events.get(i);
						if (event.verifySignature()) {
							SmsPayResultReq pReq = new SmsPayResultReq();
							pReq.setOrderId(event.getPayOrderId());
							pReq.setPayStatus((byte)event.getPayStatus());
							pReq.setRealPayAmount(event.getRealPayAmount());
							pReq.setExternalRetCode(event.getExternalRetCode());
							client.send(pReq, resultHandler);
							JRLogger.getInstance().printLog("send single event " + event.getPayOrderId());
						}
						else {
							JRLogger.getInstance().printLog("MircoPayReport check single payment signature fail");
							// Deleting by order id also removes any other rows for that order.
							dbHelper.deleteEvent(event.getPayOrderId());
						}
					}
					// Waits one minute between passes; an exception earlier in the pass skips this
					// sleep and starts the next pass at once.
					Thread.sleep(1 * 60 * 1000);
				}catch(Exception e) {}
			}
		}
	}
}
