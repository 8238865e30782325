/*
 * Request with message code 126004 asking for an order id. Its fields are serialized by ByteField
 * indexes 0 to 5 and then 7; no field uses index 6.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

@SignalCode(messageCode = 126004)
public class GetOrderIdExtReq {

	/**
	 * The terminal info and the three code strings start non-null, as a new TerminalInfo and empty
	 * strings, so a request sent without setting them still has a value at each of those indexes.
	 */
	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	@ByteField(index = 1)
	private String productId = "";

	@ByteField(index = 2)
	private String internalPayCode = "";

	@ByteField(index = 3)
	private String externalPayCode = "";

	@ByteField(index = 4)
	private int requestPayAmount;

	@ByteField(index = 5)
	private int quantity;

	/**
	 * Unlike the fields above, this array stays null until setClientSupportPayTypeList is called.
	 */
	@ByteField(index = 7)
	private byte[] clientSupportPayTypeList;

	public byte[] getClientSupportPayTypeList() {
		return clientSupportPayTypeList;
	}

	public String getExternalPayCode() {
		return externalPayCode;
	}

	public String getInternalPayCode() {
		return internalPayCode;
	}

	public String getProductId() {
		return productId;
	}

	public int getQuantity() {
		return quantity;
	}

	public int getRequestPayAmount() {
		return requestPayAmount;
	}

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setClientSupportPayTypeList(byte[] clientSupportPayTypeList) {
		this.clientSupportPayTypeList = clientSupportPayTypeList;
	}

	public void setExternalPayCode(String externalPayCode) {
		this.externalPayCode = externalPayCode;
	}

	public void setInternalPayCode(String internalPayCode) {
		this.internalPayCode = internalPayCode;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRequestPayAmount(int requestPayAmount) {
		this.requestPayAmount = requestPayAmount;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

}
