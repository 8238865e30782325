/*
 * Reply with message code 202011, also marked encrypt = false, that extends BaseMessage and
 * carries an update title, tip text, an int update policy and a list of PatchInfo at ByteField
 * indexes 2 to 5.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.PatchInfo;
import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 新补丁规则服务器消息 消息码为2XX--定的是sever返回客户端
 */
@SignalCode(encrypt = false, messageCode = 202011)
public class GetPatchUpdateResp extends BaseMessage {

	@ByteField(index = 2)
	private String updateTitle;

	@ByteField(index = 3)
	private String updateTip;

	@ByteField(index = 4)
	private int updatePolicy;

	/**
	 * Starts as an empty ArrayList, so getPatchInfo returns a non-null list before anything is
	 * set. setPatchInfo stores the given list reference itself.
	 */
	@ByteField(index = 5)
	private List<PatchInfo> patchInfo = new ArrayList<PatchInfo>();

	public List<PatchInfo> getPatchInfo() {
		return patchInfo;
	}

	public int getUpdatePolicy() {
		return updatePolicy;
	}

	public String getUpdateTip() {
		return updateTip;
	}

	public String getUpdateTitle() {
		return updateTitle;
	}

	public void setPatchInfo(List<PatchInfo> patchInfo) {
		this.patchInfo = patchInfo;
	}

	public void setUpdatePolicy(int updatePolicy) {
		this.updatePolicy = updatePolicy;
	}

	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}

	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}
}
