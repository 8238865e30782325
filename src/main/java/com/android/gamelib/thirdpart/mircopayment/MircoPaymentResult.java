/*
 * Carries the outcome handed to the pay listener: app and platform order ids, the amount the
 * channel reported and channel-specific return data, with JSON conversion both ways.
 */
package com.android.gamelib.thirdpart.mircopayment;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MircoPaymentResult implements JsonParmBase {

	private String		appOrderId = "";
	private String		platformOrderId = "";

	/**
	 * Zero for results from realPay's non-channel branches and from the center's failure path;
	 * otherwise the amount the channel passed to onPayReuslt.
	 */
	private int			payAmount;
	
	private Map<String, String> customRet;

	
	/**
	 * Unlike MircoPaymentParm, every key including customRet is required; a missing one makes the
	 * org.json getter throw JSONException.
	 */
	@Override
	public void fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		this.appOrderId = obj.getString("appOrderId");
		this.payAmount = obj.getInt("payAmount");
		this.platformOrderId = obj.getString("platformOrderId");
		this.customRet = JsonMapUtil.jsonToMap( obj.getJSONObject("customRet") );
	}


	public String getAppOrderId() {
		return appOrderId;
	}

	public Map<String, String> getCustomRet() {
		return customRet;
	}

	public int getPayAmount() {
		return payAmount;
	}

	public String getPlatformOrderId() {
		return platformOrderId;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	public void setCustomRet(Map<String, String> customRet) {
		this.customRet = customRet;
	}

	public void setPayAmount(int payAmount) {
		this.payAmount = payAmount;
	}

	public void setPlatformOrderId(String platformOrderId) {
		this.platformOrderId = platformOrderId;
	}


	@Override
	public String toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("appOrderId", this.appOrderId);
		obj.put("payAmount", this.payAmount);
		obj.put("platformOrderId", this.platformOrderId);
		// customRet is written unconditionally; notifyResult always sets it from its map argument.
		obj.put("customRet", JsonMapUtil.mapToJson(this.customRet) );
		return obj.toString();
	}
	
}
