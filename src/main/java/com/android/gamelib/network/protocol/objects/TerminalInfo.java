/*
 * Terminal details that can be sent as a binary message object or handed over as JSON: app id,
 * channel id, carrier code and network type. The ByteField indexes fix the binary order; toJson
 * writes the same four values under their field names.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端信息
 */
public class TerminalInfo {
	/** 应用编号 */
	@ByteField(index = 0)
	private String appId;
	/** 渠道号 */
	@ByteField(index = 1)
	private String channelId;
	/** 运营商：1移动，2联通，3电信，0其它 */
	@ByteField(index = 2)
	private String providersName;
	/** 网络类型：3为wifi，1为其它网络，0为无网络 */
	@ByteField(index = 3)
	private int networkType;

	public String getAppId() {
		return appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getProvidersName() {
		return providersName;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setProvidersName(String providersName) {
		this.providersName = providersName;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public String toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("appId", appId);
		obj.put("channelId", channelId);
		obj.put("providersName", providersName);
		// networkType is an int, so it appears as a JSON number while the other three appear as
		// strings; a null string field is left out, because JSONObject.put with a null value
		// removes the key.
		obj.put("networkType", networkType);
		return obj.toString();
	}
}
