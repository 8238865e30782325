package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

/**
 *  mod的信息
 * */
public class ModInfo{
    /**安装包名*/
    @ByteField(description="安装包名",index = 0)
    private String identify;
    /**版本号*/
    @ByteField(index = 1)
    private int modVer;
    /**
     * Gets 安装包名.
     * 
     * @return 安装包名 the identify
     */
    public String getIdentify() {
        // identify and modVer use indexes 0 and 1, the same as the first two fields of ModInfoExt,
        // FileLocationInfoExt and PatchInfo.
        return identify;
    }
    /**
     * Gets 版本号.
     * 
     * @return 版本号 the mod ver
     */
    public int getModVer() {
        return modVer;
    }
    /**
     * Sets 安装包名.
     * 
     * @param identify 安装包名
     */
    public void setIdentify(String identify) {
        this.identify = identify;
    }
    /**
     * Sets 版本号.
     * 
     * @param modVer 版本号
     */
    public void setModVer(int modVer) {
        this.modVer = modVer;
    }
    
}
