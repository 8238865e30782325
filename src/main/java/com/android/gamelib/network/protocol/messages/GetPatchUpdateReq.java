/*
 * Request with message code 102011, marked encrypt = false in its SignalCode, that sends terminal
 * info at index 0 and a ModInfoExt at index 1. Both start as new objects, so neither is null
 * unless a setter is passed null.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.ModInfoExt;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

/**
 * 新补丁规则服务器消息 消息码为1XX--定的是客户端请求-
 */
@SignalCode(encrypt = false, messageCode = 102011)
public class GetPatchUpdateReq {

	@ByteField(index = 0)
	private TerminalInfo terminalInfo = new TerminalInfo();

	@ByteField(index = 1)
	private ModInfoExt apkInfo = new ModInfoExt();

	public ModInfoExt getApkInfo() {
		return apkInfo;
	}

	public TerminalInfo getTerminalInfo() {
		return terminalInfo;
	}

	public void setApkInfo(ModInfoExt apkInfo) {
		this.apkInfo = apkInfo;
	}

	public void setTerminalInfo(TerminalInfo terminalInfo) {
		this.terminalInfo = terminalInfo;
	}
}
