/*
 * Requests update resource configuration under message code 102006, with encrypt set to false,
 * sending terminal info and a list of ModInfo entries.
 */
package com.android.gamelib.network.protocol.messages;

import com.android.gamelib.network.protocol.objects.ModInfo;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.network.protocol.serializer.ByteField;
import com.android.gamelib.network.protocol.serializer.SignalCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取更新资源配置
 * */
@SignalCode(messageCode = 102006,encrypt = false)
public class GetUpdateModReq{
    /**终端信息*/
    @ByteField(index = 0)
    private TerminalInfo termInfo = new TerminalInfo();
    /**应用id在App上面的包名*/
    @ByteField(index = 1)
    private List<ModInfo> modInfo = new ArrayList<ModInfo> ();
    
    /**
     * Returns the list itself, not a copy, so callers may add ModInfo entries directly. Both
     * fields start non-null, but the setters accept null.
     */
    public List<ModInfo> getModInfo() {
        return modInfo;
    }
    public TerminalInfo getTermInfo() {
        return termInfo;
    }
    public void setModInfo(List<ModInfo> modInfo) {
        this.modInfo = modInfo;
    }
    public void setTermInfo(TerminalInfo termInfo) {
        this.termInfo = termInfo;
    }
}
