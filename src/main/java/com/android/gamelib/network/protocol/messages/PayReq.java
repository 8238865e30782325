/*
 * Request with message code 188401 whose body is one PayInfo; MessageCodec writes a presence byte
 * followed by PayInfo's own fields, encrypted by default.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 188401)
public class PayReq {
	@ByteField(index = 0)
	private PayInfo payInfo;

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}
}
