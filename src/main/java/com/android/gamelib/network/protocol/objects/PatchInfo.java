/*
 * Describes one patch file: an identifier, an int version, the download URL, an alias, a byte
 * patch type, a long size and two reserved strings. The fields use ByteField indexes 0 to 7 in
 * declaration order.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

/**
 *文件的信息
 * */
public class PatchInfo {
    /**标识符，安装包名*/
    @ByteField(index = 0)
    private String identify;
    /**版本号*/
    @ByteField(index = 1)
    private int modVer;
    /**下载链接地址*/
    @ByteField(index = 2)
    private String fileUrl;
    /**文件别名*/
    @ByteField(index = 3)
    private String fileAlias;
    /**补丁类型*/
    @ByteField(index = 4)
    private byte patchType;
    /**文件的大小*/
    @ByteField(index = 5)
    private long fileSize;
    /**保留字段*/
    @ByteField(index = 6)
    private String Reserved1;
    /**保留字段*/
    @ByteField(index = 7)
    private String Reserved2;
    public String getFileAlias() {
        return fileAlias;
    }
    /**
     * Size is a long here, so it can exceed the 2147483647 limit of the int size in
     * FileLocationInfoExt.
     */
    public long getFileSize() {
        return fileSize;
    }
    public String getFileUrl() {
        return fileUrl;
    }
    public String getIdentify() {
        return identify;
    }
    public int getModVer() {
        return modVer;
    }
    /**
     * Patch type is a byte, allowing only -128 to 127, and no values are defined in this class.
     */
    public byte getPatchType() {
        return patchType;
    }
    public String getReserved1() {
        return Reserved1;
    }
    public String getReserved2() {
        return Reserved2;
    }
    public void setFileAlias(String fileAlias) {
        this.fileAlias = fileAlias;
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
    public void setIdentify(String identify) {
        this.identify = identify;
    }
    public void setModVer(int modVer) {
        this.modVer = modVer;
    }
    public void setPatchType(byte patchType) {
        this.patchType = patchType;
    }
    /**
     * The reserved fields start with a capital R, so the setters assign them without a this
     * prefix.
     */
    public void setReserved1(String reserved1) {
        Reserved1 = reserved1;
    }
    public void setReserved2(String reserved2) {
        Reserved2 = reserved2;
    }
}
