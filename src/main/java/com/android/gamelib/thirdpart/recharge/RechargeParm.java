/*
 * Carries the inputs for one recharge and converts them to and from a JSON object with one key per
 * field. fromJson requires every scalar key and throws JSONException if one is missing.
 * customParms is optional and is left as it was when its key is absent or null. The key names
 * match the field names, except that sign is stored under "Sign".
 */
package com.android.gamelib.thirdpart.recharge;

import com.android.gamelib.common.JsonParmBase;
import com.android.gamelib.util.JsonMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值所需参数实体类
 */
public class RechargeParm implements JsonParmBase {
	private short zoneId;
	private String appUserId;
	private String appOrderId;
	private String thirdUserId;
	private String thirdUserToken;
	private int productId;
	private String productName;
	/**
	 * PlatformRecharge divides this value by 100 to get the total price.
	 */
	private int rechargeAmount;  //分
	private String sign;
	private String payDesc;
	/**
	 * Optional extra string pairs; this may stay null.
	 */
	private Map<String,String> customParms;
	
	public String getAppOrderId() {
		return appOrderId;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public Map<String, String> getCustomParms() {
		return customParms;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getRechargeAmount() {
		return rechargeAmount;
	}

	public String getSign() {
		return sign;
	}

	public String getThirdUserId() {
		return thirdUserId;
	}

	public String getThirdUserToken() {
		return thirdUserToken;
	}

	public short getZoneId() {
		return zoneId;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setCustomParms(Map<String, String> customParms) {
		this.customParms = customParms;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRechargeAmount(int rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public void setThirdUserToken(String thirdUserToken) {
		this.thirdUserToken = thirdUserToken;
	}

	public void setZoneId(short zoneId) {
		this.zoneId = zoneId;
	}

	@Override
	public void fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		
		// The cast keeps only the low 16 bits, so 70000 becomes 4464.
		this.zoneId = (short)obj.getInt("zoneId");
		this.appUserId = obj.getString("appUserId");
		this.appOrderId = obj.getString("appOrderId");
		this.thirdUserId = obj.getString("thirdUserId");
		this.thirdUserToken = obj.getString("thirdUserToken");
		this.productId = obj.getInt("productId");
		this.productName = obj.getString("productName");
		this.rechargeAmount = obj.getInt("rechargeAmount");
		this.sign = obj.getString("Sign");
		this.payDesc = obj.getString("payDesc");
		
		// isNull is true both for a missing key and for a JSON null.
		if (!obj.isNull("customParms")) {
			// When the key is absent, fromJson does not clear customParms, so any earlier value
			// stays.
			this.customParms = JsonMapUtil.jsonToMap(obj.getJSONObject("customParms"));
		}
	}

	@Override
	public String toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		
		obj.put("zoneId", this.zoneId);
		obj.put("appUserId", this.appUserId);
		obj.put("appOrderId", this.appOrderId);
		obj.put("thirdUserId", this.thirdUserId);
		obj.put("thirdUserToken", this.thirdUserToken);
		obj.put("productId", this.productId);
		obj.put("productName", this.productName);
		obj.put("rechargeAmount", this.rechargeAmount);
		obj.put("Sign", this.sign);
		obj.put("payDesc", this.payDesc);
		
		// The key is left out when the map is null, and fromJson treats a missing key as absent.
		if (this.customParms != null) {
			obj.put("customParms", JsonMapUtil.mapToJson(this.customParms));
		}
		
		// A null string field produces no key, because JSONObject.put with a null value removes
		// the mapping; fromJson would then throw on that key.
		return obj.toString();
	}
}
