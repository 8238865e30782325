/*
 * Class annotation, kept at runtime, giving a message its code; encryption and auto-retry both
 * default to on when not set.
 */
package com.android.gamelib.network.protocol.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息类型标注：消息码，消息体是否加密，发送失败是否自动重试
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SignalCode {
	int messageCode();

	boolean encrypt() default true;

	boolean autoRetry() default true;
}
