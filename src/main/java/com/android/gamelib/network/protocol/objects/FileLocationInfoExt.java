/*
 * Describes one downloadable update file: an identifier, an int version, the download URL, an int
 * size and an int update policy. It also holds the notice title and text to show before updating,
 * a verification code and two reserved strings. GetUpdateModResp carries a list of these, and the
 * fields use ByteField indexes 0 to 9 in declaration order.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

public class FileLocationInfoExt{
    /**标识符，安装包名*/
    @ByteField(index = 0)
    private String identify;
    /**版本号*/
    @ByteField(index = 1)
    private int modVer;
    /**下载链接地址*/
    @ByteField(index = 2)
    private String fileUrl;
    /**文件的大小*/
    @ByteField(index = 3)
    private int fileSize;
    /**更新策略*/
    @ByteField(index = 4)
    private int updatePolicy;
    /**（更新前的提示）通告标题，弹出窗口标题*/
    @ByteField(index = 5)
    private String updateTitle;
    /**（更新前的提示）通告消息，弹出窗口内容*/
    @ByteField(index = 6)
    private String updateTip;
    /**文件验证码*/
    @ByteField(index = 7)
    private String fileVerifyCode;
    /** 保留字段*/
    @ByteField(index = 8)
    private String reserved1;
    /** 保留字段*/
    @ByteField(index = 9)
    private String reserved2;
    
    /**
     * Size is an int, so it cannot exceed 2147483647, whereas PatchInfo keeps its file size as a
     * long.
     */
    public int getFileSize() {
        return fileSize;
    }
    public String getFileUrl() {
        return fileUrl;
    }
    public String getFileVerifyCode() {
        return fileVerifyCode;
    }
    public String getIdentify() {
        return identify;
    }
    public int getModVer() {
        return modVer;
    }
    public String getReserved1() {
        return reserved1;
    }
    public String getReserved2() {
        return reserved2;
    }
    /**
     * Policy is a plain int, and no constant or check in this class limits which values it takes.
     */
    public int getUpdatePolicy() {
        return updatePolicy;
    }
    public String getUpdateTip() {
        return updateTip;
    }
    public String getUpdateTitle() {
        return updateTitle;
    }
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    /**
     * The verification code is held as a String and is not compared against any file here.
     */
    public void setFileVerifyCode(String fileVerifyCode) {
        this.fileVerifyCode = fileVerifyCode;
    }
    public void setIdentify(String identify) {
        this.identify = identify;
    }
    public void setModVer(int modVer) {
        this.modVer = modVer;
    }
    /**
     * The two reserved strings sit at indexes 8 and 9 and have no meaning assigned in this class.
     */
    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }
    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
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
