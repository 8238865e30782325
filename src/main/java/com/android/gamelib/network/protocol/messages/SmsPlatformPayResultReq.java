/*
 * Reports a platform SMS payment result under message code 188602. It sends the platform order id,
 * the amount actually paid, a byte status, the payment platform's return code and a result
 * message.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * Same layout as SmsPayResultReq at indexes 0 to 3, with the order id named payOrderId and
 * resultMsg added at index 4.
 */
@SignalCode(messageCode = 188602)
public class SmsPlatformPayResultReq {
    /**平台订单号*/
    @ByteField(index = 0)
    private String payOrderId;
    /**实际的支付的金额*/
    @ByteField(index = 1)
    private int realPayAmount;
    /**支付状态码*/
    @ByteField(index = 2)
    private byte payStatus;
    /**支付平台返回码*/
    @ByteField(index = 3)
    private String externalRetCode;
    /**结果消息*/
    @ByteField(index = 4)
    private String resultMsg;
    
    public String getExternalRetCode() {
        return externalRetCode;
    }
    public String getPayOrderId() {
        return payOrderId;
    }
    /**
     * Status is a byte, so only codes from -128 to 127 fit.
     */
    public byte getPayStatus() {
        return payStatus;
    }
    public int getRealPayAmount() {
        return realPayAmount;
    }
    public String getResultMsg() {
        return resultMsg;
    }
    public void setExternalRetCode(String externalRetCode) {
        this.externalRetCode = externalRetCode;
    }
    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
    public void setPayStatus(byte payStatus) {
        this.payStatus = payStatus;
    }
    public void setRealPayAmount(int realPayAmount) {
        this.realPayAmount = realPayAmount;
    }
    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
