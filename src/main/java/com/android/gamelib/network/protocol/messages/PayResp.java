/*
 * Payment reply under message code 288401, extending BaseMessage with an order id, a short money
 * type and a JSON reply string.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Unlike its neighbours, this class adds a description text to each ByteField annotation, and its
 * indexes run from 2 to 4.
 */
@SignalCode(messageCode = 288401)
public class PayResp extends BaseMessage{
    /**payOrderId,支付的订单id标识符*/
    @ByteField(description = "payOrderId,支付的订单id标识符",index = 2)
    private String payOrderId;
    /**moneyType,支付类型*/
    @ByteField(description = "moneyType,支付类型",index = 3)
    private short moneyType;
    /**payJson,Json的回复*/
    @ByteField(description = "payJson,Json的回复",index = 4)
    private String payJson;
    
    /**
     * Money type is a short here, while PayInfo exposes its own money type widened to int.
     */
    public short getMoneyType() {
        return moneyType;
    }
    public String getPayJson() {
        return payJson;
    }
    public String getPayOrderId() {
        return payOrderId;
    }
    public void setMoneyType(short moneyType) {
        this.moneyType = moneyType;
    }
    public void setPayJson(String payJson) {
        this.payJson = payJson;
    }
    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}
