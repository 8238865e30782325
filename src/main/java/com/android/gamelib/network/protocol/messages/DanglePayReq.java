/*
 * Request with message code 188404 that sends a PayInfo object at ByteField index 0 and the
 * dangLeBackUrl string at index 1. Unlike the reply classes it does not extend BaseMessage, and
 * its indexes start at 0.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 188404)
public class DanglePayReq {

	@ByteField(index = 0)
	private PayInfo payInfo;

	@ByteField(index = 1)
	private String dangLeBackUrl;

	public String getDangLeBackUrl() {
		return dangLeBackUrl;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void setDangLeBackUrl(String dangLeBackUrl) {
		this.dangLeBackUrl = dangLeBackUrl;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}

}
