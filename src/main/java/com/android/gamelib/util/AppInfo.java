/*
 * Reads the game's runtime environment. init stores the application context and builds a Config
 * from the manifest's appId and channelId meta-data; getTerminalInfo combines that Config with the
 * carrier and network state read at the time of the call. init must run before getConfig or
 * getTerminalInfo, which otherwise find null static fields. The version and package helpers use
 * the Context they are given and do not depend on init.
 */
package com.android.gamelib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.android.gamelib.config.Config;
import com.android.gamelib.network.protocol.objects.TerminalInfo;

/**
 * 游戏运行环境：清单中的配置，终端信息，应用版本
 */
public class AppInfo {
	private static Context appContext;
	private static Config config;

	/**
	 * 读取清单meta-data中的appId和channelId
	 */
	public static void init(Context context) {
		// The application context is kept instead of the caller's context, so the stored static
		// does not hold on to an activity.
		appContext = context.getApplicationContext();
		String appId = "";
		String channelId = "";
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null) {
				// aapt把数字值存为Integer
				appId = String.valueOf(meta.get("appId"));
				channelId = String.valueOf(meta.get("channelId"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, both ids stay as empty strings.
			e.printStackTrace();
		}
		// A new Config replaces the previous one each time init is called.
		config = new Config(appId, channelId);
	}

	public static Config getConfig() {
		return config;
	}

	/**
	 * 当前终端信息：配置中的应用编号和渠道号，调用时的运营商和网络类型
	 */
	public static TerminalInfo getTerminalInfo() {
		TerminalInfo info = new TerminalInfo();
		info.setAppId(config.getAppId());
		info.setChannelId(config.getChannelId());
		info.setProvidersName(getProvidersName());
		info.setNetworkType(getNetworkType());
		return info;
	}

	/**
	 * 运营商：1移动，2联通，3电信，0其它
	 */
	private static String getProvidersName() {
		TelephonyManager tm = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service gives a null operator, which falls through to "0".
		String operator = tm == null ? null : tm.getSimOperator();
		if ("46000".equals(operator) || "46002".equals(operator)
				|| "46007".equals(operator)) {
			return "1";
		} else if ("46001".equals(operator)) {
			return "2";
		} else if ("46003".equals(operator)) {
			return "3";
		}
		return "0";
	}

	/**
	 * 网络类型：3为wifi，1为其它已连接网络，0为无网络
	 */
	private static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		if (network == null || !network.isConnected()) {
			return 0;
		}
		// Any connected type other than wifi, such as mobile, reports 1.
		return network.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 1;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is returned when the package cannot be found.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned when the package cannot be found.
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
