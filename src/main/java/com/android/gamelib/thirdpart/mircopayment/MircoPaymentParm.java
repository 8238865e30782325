/*
 * Holds one payment request (product, quantity, amount, confirmation message and an optional extra
 * map) and converts it to and from JSON using the same keys both ways.
 */
package com.android.gamelib.thirdpart.mircopayment;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MircoPaymentParm implements JsonParmBase {
	private String	productId = "";

    private int productQuantity;
	
	/**
	 * Amount in hundredths: the center divides it by 100 for the confirmation text and rejects
	 * values of zero or below.
	 */
	private	int requestPayAmount;
	
	/**
	 * In confirm mode this must contain "N.NN元", which the center replaces with the formatted
	 * amount.
	 */
	private	String	notifyMsg = "";

	private	Map<String, String> customParms;
	
	/**
	 * The four scalar keys are required, since getString and getInt throw JSONException when one
	 * is absent. customParms is read only when present and non-null; otherwise the earlier map
	 * stays.
	 */
	@Override
	public void fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		this.productId = obj.getString("productId");
		this.productQuantity = obj.getInt("productQuantity");
		this.requestPayAmount = obj.getInt("requestPayAmount");
		this.notifyMsg = obj.getString("notifyMsg");
		if( !obj.isNull("customParms") )
			this.customParms = JsonMapUtil.jsonToMap( obj.getJSONObject("customParms") );
	}

	public Map<String, String> getCustomParms() {
		return customParms;
	}

	public String getNotifyMsg() {
		return notifyMsg;
	}

	public String getProductId() {
		return productId;
	}

	public int getProductQuantity() {
		return productQuantity;
	}

	public int getRequestPayAmount() {
		return requestPayAmount;
	}

	public void setCustomParms(Map<String, String> customParms) {
		this.customParms = customParms;
	}

	public void setNotifyMsg(String notifyMsg) {
		this.notifyMsg = notifyMsg;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductQuantity(int productQuantity) {
		this.productQuantity = productQuantity;
	}

	public void setRequestPayAmount(int requestPayAmount) {
		this.requestPayAmount = requestPayAmount;
	}

	@Override
	public String toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("productId", productId);
		obj.put("productQuantity", productQuantity);
		obj.put("requestPayAmount", requestPayAmount);
		obj.put("notifyMsg", notifyMsg);
		// A null map is left out of the JSON, so fromJson on the output keeps customParms unset.
		if( this.customParms != null)
			obj.put("customParms", JsonMapUtil.mapToJson(customParms) );
		return obj.toString();
	}
	
}
