/*
 * Computes MD5 digests of streams, files and byte arrays and renders them as lowercase hex, either
 * directly through the static methods or on a background thread that reports back through an
 * Android Handler. The file path runs md5HexFile to md5File to md5Stream, then md5Hex to toHex,
 * which appends two characters per digest byte.
 */
package com.android.gamelib.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static String toHex(byte buffer[], int start, int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		int end = start + len;
		for (int i = start; i < end; i++)
			appendHexByte(buffer[i], sb);

		return sb.toString();
	}

	private static void appendHexByte(byte b, StringBuffer sb) {
		// b is widened to an int with sign extension, but masking with 0xf0 or 0xf keeps a single
		// nibble, so (byte)0xAB yields 'a' then 'b'.
		char c0 = hexDigits[(b & 0xf0) >> 4];
		char c1 = hexDigits[b & 0xf];
		sb.append(c0);
		sb.append(c1);
	}

	/********************************************************************************************
	 * BEGIN: MD5 hex conversion methods
	 */
	public static byte[] md5Stream(InputStream stream)
			throws NoSuchAlgorithmException, IOException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		// Reads in 8 KB chunks until read returns -1; the stream is not closed here, so the caller
		// owns it.
		byte[] chunk = new byte[8192];
		while (true) {
			int chunkSize = stream.read(chunk);
			if (chunkSize == -1) {
				break;
			}
			md.update(chunk, 0, chunkSize);
		}
		return md.digest();
	}

	public static byte[] md5File(String localFilePath) throws Exception {
		File f = new File(localFilePath);
		if (!f.exists()) {
			throw new Exception("file not found");
		} else {
			FileInputStream inputStream = new FileInputStream(f);
			try {
				return md5Stream(inputStream);
			} finally {
				inputStream.close();
			}
		}
	}

	public static byte[] md5Bytes(byte[] data)
			throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data);
		return md.digest();
	}

	public static String md5HexFile(String localFilePath) throws Exception {
		byte[] md5Bytes = md5File(localFilePath);
		return md5Hex(md5Bytes);
	}

	public static String md5Hex(byte[] md5Bytes) {
		return toHex(md5Bytes, 0, md5Bytes.length);
	}

	public void md5FileAsync(String localFilePath, int successId, int failId,
			Handler handler) {
		Md5Thread md5Thread = new Md5Thread(localFilePath, successId, failId,
				handler);
		md5Thread.start();
	}

	class Md5Thread extends Thread {
		private String filePath;
		private Handler handler;
		private int what;
		private int errorWhat;

		public Md5Thread(String localFilePath, int successId, int failId,
				Handler handler) {
			filePath = localFilePath;
			this.handler = handler;
			what = successId;
			errorWhat = failId;
		}

		@Override
		public void run() {
			try {
				String md5Str = md5HexFile(filePath);
				Message msg = Message.obtain();
				msg.what = what;
				msg.obj = md5Str;
				// On success the handler gets a message whose what is successId and whose obj is
				// the hex string; any failure, including a missing file, sends an empty message
				// with failId instead.
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(errorWhat);
			}
		}
	}
}
