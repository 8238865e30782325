/*
 * Fetches the package info with GET_SIGNATURES, takes the MD5 of the first signature's bytes
 * through Md5Util and turns it into hex text. Any exception during lookup or hashing is caught and
 * gives an empty string.
 */
package com.android.gamelib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用签名证书摘要
 */
public class CertUtil {

	/**
	 * 应用第一个签名证书的MD5（小写十六进制），没有证书时为空串
	 */
	public static String getCertSign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			return Md5Util.md5Hex(Md5Util.md5Bytes(info.signatures[0].toByteArray()));
		} catch (Exception e) {
			return "";
		}
	}
}
