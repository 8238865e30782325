/*
 * Header fields in the order MessageCodec writes them, totalling 28 bytes.
 */
package com.android.gamelib.network.protocol.serializer;

/**
 * 网络消息包头，固定28字节
 */
public class PacketHeader {
	public int version;
	public int length;
	public int sequence;
	public long timestamp;
	public short type;
	public short flag;
	public int messageCode;
}
