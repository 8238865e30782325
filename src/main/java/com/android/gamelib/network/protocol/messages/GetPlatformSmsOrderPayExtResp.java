/*
 * Reply with message code 288605 that extends BaseMessage and carries the pay order id, a byte
 * realPayType, a byte confirm and the string realPayTypeJsonConfig at ByteField indexes 2 to 5.
 * The class interprets none of them.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * 获取平台短代交易信息EXT版 cmd:288605
 * 
 * 用于短代请求获取交易码的返回结果
 */
@SignalCode(messageCode = 288605)
public class GetPlatformSmsOrderPayExtResp extends BaseMessage {
	@ByteField(index = 2)
	private String payOrderId;

	@ByteField(index = 3)
	private byte realPayType;

	@ByteField(index = 4)
	private byte confirm;

	/**
	 * Held as a raw string; no JSON parsing happens in this class.
	 */
	@ByteField(index = 5)
	private String realPayTypeJsonConfig;

	public byte getConfirm() {
		return confirm;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public byte getRealPayType() {
		return realPayType;
	}

	public String getRealPayTypeJsonConfig() {
		return realPayTypeJsonConfig;
	}

	public void setConfirm(byte confirm) {
		this.confirm = confirm;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

	public void setRealPayType(byte realPayType) {
		this.realPayType = realPayType;
	}

	public void setRealPayTypeJsonConfig(String realPayTypeJsonConfig) {
		this.realPayTypeJsonConfig = realPayTypeJsonConfig;
	}

}
