/*
 * Response with message code 288602: after BaseMessage's error code and message at indexes 0 and
 * 1, it carries the platform pay order id at index 2.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 288602)
public class SmsPlatformPayResultResp extends BaseMessage {
	@ByteField(index = 2)
	private String payOrderId;

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
}
