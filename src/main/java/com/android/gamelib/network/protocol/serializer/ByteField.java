/*
 * Kept at runtime so MessageCodec can find message fields by reflection and order them by index.
 */
package com.android.gamelib.network.protocol.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消息字段标注：字段按index顺序写入消息体
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ByteField {
	int index();

	String description() default "";
}
