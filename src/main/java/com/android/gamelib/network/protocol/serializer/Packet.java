/*
 * Plain holder pairing a header with a message body and a retry counter.
 */
package com.android.gamelib.network.protocol.serializer;

/**
 * 网络消息包：包头，消息体，已重试次数
 */
public class Packet {
	public PacketHeader header;
	public Object body;
	public int retryCount;
}
