/*
 * Reply with message code 288404 that extends BaseMessage and adds, at ByteField indexes 2 and 3,
 * the pay order id and a payment string held in dangLePayVerString, which callers read through the
 * getters.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 288404)
public class DanglePayResp extends BaseMessage {
	@ByteField(index = 2, description = "payOrderId,支付的订单id标识符")
	private String payOrderId;

	@ByteField(index = 3, description = "当乐支付字符串")
	private String dangLePayVerString;

	public String getDangLePayVerString() {
		return dangLePayVerString;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setDangLePayVerString(String dangLePayVerString) {
		this.dangLePayVerString = dangLePayVerString;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
}
