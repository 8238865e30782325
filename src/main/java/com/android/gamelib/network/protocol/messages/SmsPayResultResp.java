/*
 * Response with message code 226003: after BaseMessage's error code and message at indexes 0 and
 * 1, it carries the order id at index 2.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 226003)
public class SmsPayResultResp extends BaseMessage {
	@ByteField(index = 2)
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
