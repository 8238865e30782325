/*
 * Carries a request for a platform SMS payment order under message code 188601. It holds an
 * application order id, the application's user id, an int amount, an int pay type and terminal
 * details. Unlike the response classes nearby, it does not extend BaseMessage.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * 获取平台短信支付订单信息
 * */
@SignalCode(messageCode = 188601)
public class GetPlatformSmsOrderPayReq {
    /**应用自己产生的单号*/
    @ByteField(index = 1)
    private String appOrderId;
    /**应用自己用户的userId*/
    @ByteField(index = 2)
    private String appUserId;
    /**支付的金额*/
    @ByteField(index = 3)
    private int requestPayAmount;
    /**支付方式*/
    @ByteField(index = 4)
    private int payType;
    /**终端信息*/
    @ByteField(index = 0)
    private TerminalInfo terminalInfo;
    
    public String getAppOrderId() {
        return appOrderId;
    }
    public String getAppUserId() {
        return appUserId;
    }
    public int getPayType() {
        return payType;
    }
    /**
     * The amount is an int, so values above 2147483647 cannot be carried, and nothing here rejects
     * zero or negative amounts.
     */
    public int getRequestPayAmount() {
        return requestPayAmount;
    }
    /**
     * Terminal info is declared last but carries ByteField index 0, the lowest in this class, and
     * it stays null until setTerminalInfo is called.
     */
    public TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }
    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }
    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public void setRequestPayAmount(int requestPayAmount) {
        this.requestPayAmount = requestPayAmount;
    }
    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}
