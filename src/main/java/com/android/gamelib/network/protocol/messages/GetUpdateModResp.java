/*
 * Reply to the update resource request under message code 202005, with encrypt set to false. It
 * extends BaseMessage with a scroll message, a notice title and body, and a list of
 * FileLocationInfoExt download entries.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.FileLocationInfoExt;
import com.android.gamelib.network.protocol.serializer.BaseMessage;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

import java.util.ArrayList;

/**
 * 获取更新资源配置回复消息
 * */
@SignalCode(messageCode = 202005,encrypt = false)
public class GetUpdateModResp extends BaseMessage{
    /**滚动消息*/
    @ByteField(index = 2)
    private String rollMsg;
    /**（更新前的提示）通告标题，弹出窗口标题*/
    @ByteField(index = 3)
    private String notifyTitle;
    /**（更新前的提示）通告消息，弹出窗口内容*/
    @ByteField(index = 4)
    private String notifyMsg;
    /**下载地址信息*/
    @ByteField (index = 5)
    private ArrayList<FileLocationInfoExt>  fileLocationInfos = new ArrayList<FileLocationInfoExt> ();
    
    /**
     * Returns the live list, which starts empty rather than null. A reply with no download entries
     * can be iterated without a null check, unless setFileLocationInfos stored null.
     */
    public ArrayList<FileLocationInfoExt> getFileLocationInfos() {
        return fileLocationInfos;
    }
    public String getNotifyMsg() {
        return notifyMsg;
    }
    public String getNotifyTitle() {
        return notifyTitle;
    }
    public String getRollMsg() {
        return rollMsg;
    }
    /**
     * Takes the concrete ArrayList type to match the field, so a plain List cannot be passed in.
     */
    public void setFileLocationInfos(ArrayList<FileLocationInfoExt> fileLocationInfos) {
        this.fileLocationInfos = fileLocationInfos;
    }
    public void setNotifyMsg(String notifyMsg) {
        this.notifyMsg = notifyMsg;
    }
    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }
    public void setRollMsg(String rollMsg) {
        this.rollMsg = rollMsg;
    }
}
