/*
 * Common head of server responses: the error code at index 0 and the error message at index 1,
 * read before any subclass field because MessageCodec places superclass fields first.
 */
package com.android.gamelib.network.protocol.serializer;

/**
 * 服务器应答消息的公共部分，子类字段从index 2开始
 */
public class BaseMessage {
	@ByteField(index = 0, description = "错误码，0为成功")
	private int errorCode;

	@ByteField(index = 1, description = "错误信息")
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
