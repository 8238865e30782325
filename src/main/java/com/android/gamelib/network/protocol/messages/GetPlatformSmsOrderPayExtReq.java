/*
 * Request with message code 188605 that sends terminal info, the app's order and user ids, the
 * requested amount, a pay type and a caller JSON string at ByteField indexes 0 to 5.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * 获取平台短代交易信息ext版 cmd:188605 用于短代请求获取交易码
 */
@SignalCode(messageCode = 188605)
public class GetPlatformSmsOrderPayExtReq {

	/**
	 * No field has a default, so the object and string fields stay null and the ints stay 0 unless
	 * the caller sets them before sending.
	 */
	@ByteField(index = 0)
	private TerminalInfo terminalInfo;

	@ByteField(index = 1)
	private String appOrderId;

	@ByteField(index = 2)
	private String appUserId;

	/**
	 * Plain int here, whereas the matching 288605 reply returns its pay type as a byte.
	 */
	@ByteField(index = 3)
	private int requestPayAmount;

	@ByteField(index = 4)
	private int payType;

	@ByteField(index = 5)
	private String parameterJson;// 调用方附加参数的json字符串

	public String getAppOrderId() {
		return appOrderId;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public String getParameterJson() {
		return parameterJson;
	}

	public int getPayType() {
		return payType;
	}

	public int getRequestPayAmount() {
		return requestPayAmount;
	}

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setParameterJson(String parameterJson) {
		this.parameterJson = parameterJson;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setRequestPayAmount(int requestPayAmount) {
		this.requestPayAmount = requestPayAmount;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
