/*
 * Maps message codes to message classes so the codec can choose a class for an incoming code. The
 * static block fills BY_CODE once, at class load, from MESSAGES, keyed by each class's SignalCode
 * messageCode. After that the map is only read, through classOf, while typeOf and getSignalCode
 * read annotations directly. A message class is decodable only if it is listed in MESSAGES.
 */
package com.android.gamelib.network.protocol.serializer;

import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.AliPayResp;
import com.android.gamelib.network.protocol.messages.DanglePayReq;
import com.android.gamelib.network.protocol.messages.DanglePayResp;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtResp;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateReq;
import com.android.gamelib.network.protocol.messages.GetPatchUpdateResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayResp;
import com.android.gamelib.network.protocol.messages.GetUpdateModReq;
import com.android.gamelib.network.protocol.messages.GetUpdateModResp;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.PayResp;
import com.android.gamelib.network.protocol.messages.SmsKeywordResp;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultResp;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息码与消息类的对应表
 */
public class MessageTypes {

	/**
	 * decodeBody accepts only the codes of the classes listed here.
	 */
	private static final Class<?>[] MESSAGES = { AliPayReq.class,
			AliPayResp.class, DanglePayReq.class, DanglePayResp.class,
			GetOrderIdExtReq.class, GetOrderIdExtResp.class,
			GetPatchUpdateReq.class, GetPatchUpdateResp.class,
			GetPlatformSmsOrderPayExtReq.class,
			GetPlatformSmsOrderPayExtResp.class,
			GetPlatformSmsOrderPayReq.class, GetPlatformSmsOrderPayResp.class,
			GetUpdateModReq.class, GetUpdateModResp.class, PayReq.class,
			PayResp.class, SmsKeywordResp.class, SmsPayResultReq.class,
			SmsPayResultResp.class, SmsPlatformPayResultReq.class,
			SmsPlatformPayResultResp.class };

	private static final Map<Integer, Class<?>> BY_CODE = new HashMap<Integer, Class<?>>();

	static {
		for (Class<?> c : MESSAGES) {
			// If two classes share a code, the later one in MESSAGES replaces the earlier; an
			// unannotated class would be stored under 0.
			BY_CODE.put(typeOf(c), c);
		}
	}

	/**
	 * 消息对象的SignalCode标注，没有时为null
	 */
	public static SignalCode getSignalCode(Object msg) {
		// A null message gives null instead of throwing.
		return msg == null ? null : msg.getClass().getAnnotation(SignalCode.class);
	}

	/**
	 * 消息类的消息码，没有标注时为0
	 */
	public static int typeOf(Class<?> c) {
		SignalCode code = c.getAnnotation(SignalCode.class);
		return code == null ? 0 : code.messageCode();
	}

	/**
	 * 消息码对应的消息类，未知时为null
	 */
	public static Class<?> classOf(int messageCode) {
		// The int key is boxed for the lookup; an unregistered code gives null, which decodeBody
		// turns into an exception.
		return BY_CODE.get(messageCode);
	}
}
