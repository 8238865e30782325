/*
 * Reply with message code 226004 that extends BaseMessage. At ByteField indexes 2 to 6 it carries
 * the order id, a callback URL and three single-byte values, realPayType, confirm and payPolicy,
 * which this class stores without interpreting.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 226004)
public class GetOrderIdExtResp extends BaseMessage {
	@ByteField(index = 2)
	private String orderId;

	@ByteField(index = 3)
	private String callBackUrl;

	/**
	 * Declared as byte, so each of these three values is limited to -128..127 on the Java side.
	 */
	@ByteField(index = 4)
	private byte realPayType;

	@ByteField(index = 5)
	private byte confirm;

	@ByteField(index = 6)
	private byte payPolicy;

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public byte getConfirm() {
		return confirm;
	}

	public String getOrderId() {
		return orderId;
	}

	public byte getPayPolicy() {
		return payPolicy;
	}

	public byte getRealPayType() {
		return realPayType;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public void setConfirm(byte confirm) {
		this.confirm = confirm;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayPolicy(byte payPolicy) {
		this.payPolicy = payPolicy;
	}

	public void setRealPayType(byte realPayType) {
		this.realPayType = realPayType;
	}

}
