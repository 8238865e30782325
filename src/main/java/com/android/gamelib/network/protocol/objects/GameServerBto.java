/*
 * Holds a game server address as a module id, a host name or IP and a port, annotated with
 * ByteField indexes 1 to 3.
 */
package com.android.gamelib.network.protocol.objects;

import com.android.gamelib.network.protocol.serializer.ByteField;

/**
 *  游戏服务器
 * */
public class GameServerBto {
    /**服务器的ip或者域名*/
    @ByteField(index = 2)
    private String host;
    /**模块标识符*/
    @ByteField(description="模块标识符",index = 1)
    private short moduleId;
    /**服务器的port*/
    @ByteField(index = 3)
    private int port;
    
    public String getHost() {
        return host;
    }
    public short getModuleId() {
        return moduleId;
    }
    /**
     * Port is an int, so this class does not limit it to the 0 to 65535 TCP range.
     */
    public int getPort() {
        return port;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public void setModuleId(short moduleId) {
        this.moduleId = moduleId;
    }
    public void setPort(int port) {
        this.port = port;
    }
    
}
