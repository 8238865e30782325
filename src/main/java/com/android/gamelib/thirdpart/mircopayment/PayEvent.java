/*
 * Holds one payment result event together with a tag computed over its fields. generateSignature
 * stores the tag for the current field values, and verifySignature recomputes it and compares. A
 * change to any signed field after signing therefore makes the check fail. String fields start as
 * "" rather than null.
 */
package com.android.gamelib.thirdpart.mircopayment;

import com.android.gamelib.util.Md5Util;

import java.security.NoSuchAlgorithmException;

class PayEvent {
	private String eventId = "";
    private String payOrderId = "";
    private int realPayAmount;
    private int payStatus;
    private String externalRetCode = "";
    private String signature = "";
    
    /**
     * Joins eventId, payOrderId, realPayAmount, payStatus and externalRetCode with no separator,
     * so "e1", "o9", 100, 1 and "" give "e1o91001". It then passes the text's default-charset
     * bytes through Md5Util.md5Bytes and Md5Util.md5Hex, and returns "" if the algorithm is
     * unavailable.
     */
    private String computeSignature() {
    	String signedText = this.eventId + 
    			            this.payOrderId + 
    			            this.realPayAmount + 
    			            this.payStatus + 
    			            this.externalRetCode;
    	String mac = "";
    	try {
			mac = Md5Util.md5Hex(Md5Util.md5Bytes(signedText.getBytes()));
		} catch (NoSuchAlgorithmException e) {
		}
    	
    	return mac;
    }
    
    protected String getEventId() {
        return this.eventId;
    }

    protected void setRealPayAmount(int realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    protected void setEventId(String eventId) {
        this.eventId = eventId;
    }

    protected String getPayOrderId() {
        return this.payOrderId;
    }

    protected void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    protected void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    protected int getRealPayAmount() {
        return this.realPayAmount;
    }

    protected void setExternalRetCode(String externalRetCode) {
        this.externalRetCode = externalRetCode;
    }

    protected int getPayStatus() {
        return this.payStatus;
    }

    protected void setSignature(String signature) {
        this.signature = signature;
    }

    protected String getExternalRetCode() {
        return this.externalRetCode;
    }

    protected String getSignature() {
        return this.signature;
    }
    
    /**
     * Call this only after every other field is set; a later setter call makes verifySignature
     * fail.
     */
    protected void generateSignature() {
    	this.signature = this.computeSignature();
    }
    
    protected boolean verifySignature() {
    	String mac = this.computeSignature();
    	// A null stored signature, for example one read from a null column, compares as false.
    	return mac.equals(this.signature);
    }
}
