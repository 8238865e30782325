/*
 * Carries the app order id and a channel-specific return map for the recharge listener, and
 * converts them to and from JSON under the keys "appOrderId" and "customRet".
 */
package com.android.gamelib.thirdpart.recharge;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值结果回调实体类
 */
public class RechargeResult implements JsonParmBase{
	private String appOrderId;
	private Map<String,String> customRet;
	
	public String getAppOrderId() {
		return appOrderId;
	}
	public Map<String, String> getCustomRet() {
		return customRet;
	}
	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}
	public void setCustomRet(Map<String, String> customRet) {
		this.customRet = customRet;
	}
	@Override
	public void fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		this.appOrderId = obj.getString("appOrderId");
		// Unlike customParms in RechargeParm, customRet is required here: a missing or non-object
		// value throws JSONException.
		this.customRet = JsonMapUtil.jsonToMap(obj.getJSONObject("customRet"));
	}
	@Override
	public String toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("appOrderId", this.appOrderId);
		// The map goes to JsonMapUtil.mapToJson as it is, even when it was never set.
		obj.put("customRet", JsonMapUtil.mapToJson(this.customRet));
		return obj.toString();
	}
}
