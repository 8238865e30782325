/*
 * Static helpers that format bytes as hex, build the app's folder path on external storage, strip
 * a country prefix from phone numbers, create random UUID strings, forward events to the logger
 * and measure a string's length in GB2312 bytes.
 */
package com.android.gamelib.util;

import android.content.Context;
import android.os.Environment;

import com.android.gamelib.Logger.JRLogger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class CommonUtil {
	public static String getByteArrayStr(byte[] bArray) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 0 to 255 and single digits get a
			// leading zero, so {0x0A, (byte)0xFF} gives "0a ff " with a trailing space.
			String sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2) {
				sTemp = 0 + sTemp;
			}
			sb.append(sTemp + " ");
		}
		return sb.toString();
	}

    /**
     * 获取外部根目录：.sdk.com.../app.getPackageName()
     */
	public static String getExternalRootFolder(Context app) throws Exception {
		// Throws unless storage is mounted, so callers must handle the exception when the card is
		// absent.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory()
					+ File.separator + ".sdk.com.Examplegame" + File.separator
					+ app.getPackageName();
		} else {
			throw new Exception("sdcard not mount");
		}
	}

	public static String getRealPhoneNumber(String num) {
		if (num.startsWith("+86"))
			return num.replace("+86", "");
		return num;
	}

	/**
	 * 获取UUID
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 上报日志
	 */
	public static void reportEvent(String eventType) {
		if (eventType != null && eventType.length()>0) {
			JRLogger.getInstance().reportEvent(eventType);
		}
	}

	/**
	 * 获取字符串GB2312编码长度（一个汉字+2），失败返回-1
	 */
	public static int utf8StringLen(String str) {
		int lenLimitGB2312 = -1;
		try {
			// In GB2312 an ASCII character takes one byte and a Chinese character two, so "a中"
			// gives 3; -1 comes back only if the charset is unsupported.
			lenLimitGB2312 = str.getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return lenLimitGB2312;
	}
}
