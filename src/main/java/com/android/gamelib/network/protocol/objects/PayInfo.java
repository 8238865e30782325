/*
 * Gathers the data for one payment. It holds the application's and a third party's user ids and
 * token, the application order id and app id, and version fields. It also holds the channel,
 * product id, name and description, unit and total price, quantity, money type, pay type, a
 * signature string and a zone id. Each field has a ByteField index from 0 to 17 in declaration
 * order, and all but productDesc also carry a description text. The class only stores values and
 * computes neither totalPrice nor sign.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

/**
 *  中间的support
 * */
public class PayInfo{
    /**应用自己用户id标识符*/
    @ByteField(description="应用自己用户id标识符",index = 0)
    private String appUserId;
    /**第三方平台对接的用户id标识符*/
    @ByteField(description="第三方平台对接的用户id标识符",index = 1)
    private String thirdUserId;
    /**第三方用户token*/
    @ByteField(description="第三方用户token",index = 2)
    private String thirdUserToken;
    /**应用的订单号，应用必需保证呢个appOrderId+appId唯一*/
    @ByteField(description="应用的订单号，应用必需保证呢个appOrderId+appId唯一",index = 3)
    private String appOrderId;
    /**应用编号*/
    @ByteField(description="应用编号",index = 4)
    private String appId;
    /**应用版本号*/
    @ByteField(description="应用版本号",index = 5)
    private short appVersion;
    /**应用版本号*/
    @ByteField(description="应用版本号",index = 6)
    private String appVersionDetail;
    /**应用自己渠道*/
    @ByteField(description="应用自己渠道",index = 7)
    private String channelId;
    /**没有商品id的时候默认是-1*/
    @ByteField(description="没有商品id的时候默认是-1",index = 8)
    private int productId;
    /**商品名称*/
    @ByteField(description="商品名称",index = 9)
    private String productName;
    /**商品单价*/
    @ByteField(description="商品单价",index = 10)
    private int unitPrice;
    /**商品总价*/
    @ByteField(description="商品总价",index = 11)
    private int totalPrice;
    /**商品个数*/
    @ByteField(description="商品个数",index = 12)
    private int productQuantity;
    /**支付方式，自有定义的支付方式*/
    @ByteField(description="支付方式，示例自有定义的支付方式",index = 13)
    private short moneyType;
    /**1：充值， 2：购买*/
    @ByteField(description="1：充值， 2：购买",index = 14)
    private byte payType;
    /**md5(appUserId+appOrderId+appId+totalPrice+moneyType+payType+appKey)*/
    @ByteField(description="md5(appUserId+appOrderId+appId+totalPrice+moneyType+payType+appKey",index = 15)
    private String sign;
    /**productDesc*/
    @ByteField(index = 16)
    private String productDesc;
    /**分区id标识符*/
    @ByteField(description="分区id标识符",index = 17)
    private short zoneId;
    
    
    
    
    public String getAppId() {
        return appId;
    }
    public String getAppOrderId() {
        return appOrderId;
    }
    public String getAppUserId() {
        return appUserId;
    }
    /**
     * Returns the short field widened to int. setAppVersion still takes a short, so a caller must
     * narrow any int version above 32767 before storing it, and stored values stay within -32768
     * to 32767.
     */
    public int getAppVersion() {
        return appVersion;
    }
    public String getAppVersionDetail() {
        return appVersionDetail;
    }
    public String getChannelId() {
        return channelId;
    }
    /**
     * Uses the same widening as getAppVersion: the short money type is read as an int, while
     * setMoneyType takes a short.
     */
    public int getMoneyType() {
        return moneyType;
    }
    /**
     * Stored as a byte with no check, so values other than the described 1 and 2 pass through
     * unchanged.
     */
    public byte getPayType() {
        return payType;
    }
    public String getProductDesc() {
        return productDesc;
    }
    public int getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }
    public int getProductQuantity() {
        return productQuantity;
    }
    /**
     * The sign is whatever string the caller stored. Its described input includes totalPrice,
     * moneyType and payType, and if any of those changes after setSign, the stored sign is not
     * recomputed.
     */
    public String getSign() {
        return sign;
    }
    public String getThirdUserId() {
        return thirdUserId;
    }
    public String getThirdUserToken() {
        return thirdUserToken;
    }
    /**
     * Total price is its own int field: a unitPrice of 300 and a productQuantity of 2 do not set
     * it to 600, so the caller must call setTotalPrice.
     */
    public int getTotalPrice() {
        return totalPrice;
    }
    public int getUnitPrice() {
        return unitPrice;
    }
    /**
     * Zone id is a short, limited to -32768 to 32767.
     */
    public short getZoneId() {
        return zoneId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }
    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }
    public void setAppVersion(short appVersion) {
        this.appVersion = appVersion;
    }
    /**
     * The detail version is a free String carried at index 6, next to the short appVersion.
     */
    public void setAppVersionDetail(String appVersionDetail) {
        this.appVersionDetail = appVersionDetail;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setMoneyType(short moneyType) {
        this.moneyType = moneyType;
    }
    public void setPayType(byte payType) {
        this.payType = payType;
    }
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
    public void setProductId(int productId) {
        this.productId = productId;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }
    public void setThirdUserToken(String thirdUserToken) {
        this.thirdUserToken = thirdUserToken;
    }
    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }
    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }
    public void setZoneId(short zoneId) {
        this.zoneId = zoneId;
    }
    
}
