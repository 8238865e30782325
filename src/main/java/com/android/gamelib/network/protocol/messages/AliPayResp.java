/*
 * Reply with message code 288403 that extends BaseMessage and carries the pay order id, the signed
 * order info and a public key string at ByteField indexes 2 to 4. It only stores these values and
 * does no checking or conversion of them.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 288403)
public class AliPayResp extends BaseMessage {
	
	@ByteField(index = 2, description = "payOrderId,支付的订单id标识符")
	private String payOrderId;
	
	@ByteField(index = 3, description="订单信息")
	private String aliSignOrderInfo;

	@ByteField(index = 4, description="阿里公钥")
	private String aliPublicKey;

	public String getAliPublicKey() {
		return aliPublicKey;
	}

	public String getAliSignOrderInfo() {
		return aliSignOrderInfo;
	}

	public String getPayOrderId() {
		return payOrderId;
	}

	public void setAliPublicKey(String aliPublicKey) {
		this.aliPublicKey = aliPublicKey;
	}

	public void setAliSignOrderInfo(String aliSignOrderInfo) {
		this.aliSignOrderInfo = aliSignOrderInfo;
	}

	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}

}
