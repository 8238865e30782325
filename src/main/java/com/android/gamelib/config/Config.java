/*
 * Holds the app id and channel id passed in at construction, plus a process-wide dev-build flag
 * kept in one static field shared by every Config.
 */
package com.android.gamelib.config;

/**
 * 游戏程序的配置：开发版本标记，以及清单中的应用编号和渠道号
 */
public class Config {
	private static boolean devBuild = false;

	private String appId;
	private String channelId;

	public Config(String appId, String channelId) {
		this.appId = appId;
		this.channelId = channelId;
	}

	public static void setDevBuild(boolean devBuild) {
		Config.devBuild = devBuild;
	}

	public static boolean isDevBuild() {
		return devBuild;
	}

	public String getAppId() {
		return appId;
	}

	public String getChannelId() {
		return channelId;
	}
}
