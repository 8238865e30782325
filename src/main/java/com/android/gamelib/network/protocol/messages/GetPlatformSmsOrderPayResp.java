/*
 * Holds the reply to the SMS order request under message code 288601. It extends BaseMessage with
 * the platform order id, a byte pay type, a byte confirm flag and a JSON config string for the
 * chosen SMS payment.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * 获取平台订单回复
 * */
@SignalCode(messageCode = 288601)
public class GetPlatformSmsOrderPayResp extends BaseMessage {
    /**确认状态*/
    @ByteField(index = 4)
    private byte confirm;
    /**支付的订单号*/
    @ByteField(index = 2)
    private String payOrderId;   
    /**支付类型*/
    @ByteField(index = 3)
    private byte realPayType; 
    /**当前的对应短信支付的json字符串*/
    @ByteField(index = 5)
    private String realPayTypeJsonConfig;
    /**
     * Confirm is declared first but has ByteField index 4, and the indexes here start at 2, so
     * declaration order does not follow index order.
     */
    public byte getConfirm() {
        return confirm;
    }
    public String getPayOrderId() {
        return payOrderId;
    }
    public byte getRealPayType() {
        return realPayType;
    }
    /**
     * The JSON config is kept as a raw String, and nothing in this class parses it.
     */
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
