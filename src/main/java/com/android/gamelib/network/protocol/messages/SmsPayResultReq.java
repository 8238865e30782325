/*
 * Reports an SMS payment result under message code 126003. It sends the order id, the amount
 * actually paid, a byte status code and the payment platform's return code.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Indexes run from 0 to 3 in declaration order, and the class does not extend BaseMessage.
 */
@SignalCode(messageCode = 126003)
public class SmsPayResultReq{
    /**订单id*/
    @ByteField(index = 0)
    private String OrderId;
    /**实际的支付的金额*/
    @ByteField(index = 1)
    private int realPayAmount;
    /**支付状态码*/
    @ByteField(index = 2)
    private byte payStatus;
    /**支付平台返回码*/
    @ByteField(index = 3)
    private String externalRetCode;
    public String getExternalRetCode() {
        return externalRetCode;
    }
    public String getOrderId() {
        return OrderId;
    }
    public byte getPayStatus() {
        return payStatus;
    }
    public int getRealPayAmount() {
        return realPayAmount;
    }
    public void setExternalRetCode(String externalRetCode) {
        this.externalRetCode = externalRetCode;
    }
    /**
     * The field name starts with a capital O, so the assignment needs no this prefix, while the
     * accessors keep the usual getOrderId and setOrderId names.
     */
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
    public void setPayStatus(byte payStatus) {
        this.payStatus = payStatus;
    }
    public void setRealPayAmount(int realPayAmount) {
        this.realPayAmount = realPayAmount;
    }
}
