/*
 * Describes a module by identifier, int version, MD5 string and one reserved string, with indexes
 * 0 to 3.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

/**
 *  模型信息
 * */
public class ModInfoExt{
    /**标识符，安装包名*/
    @ByteField(description="安装包名",index = 0)
    private String identify;
    /**版本号*/
    @ByteField(index = 1)
    private int modVer;
    /**mod的md5的验证码*/
    @ByteField(index = 2)
    private String md5;
    /**保留字段*/
    @ByteField(index = 3)
    private String Reserverd1;
    
    public String getIdentify() {
        return identify;
    }
    /**
     * The MD5 is held as a String, and this class computes nothing from it.
     */
    public String getMd5() {
        return md5;
    }
    public int getModVer() {
        return modVer;
    }
    public String getReserverd1() {
        return Reserverd1;
    }
    public void setIdentify(String identify) {
        this.identify = identify;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public void setModVer(int modVer) {
        this.modVer = modVer;
    }
    /**
     * The capitalised field name lets the setter assign it without a this prefix.
     */
    public void setReserverd1(String reserverd1) {
        Reserverd1 = reserverd1;
    }
}
