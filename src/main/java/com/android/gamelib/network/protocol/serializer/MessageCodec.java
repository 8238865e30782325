/*
 * Converts messages to and from their wire form. encode builds the body by reflection over the
 * ByteField fields, passes it through EncryptUtil, and prepends a 28-byte big-endian header whose
 * length covers header plus body. On receipt, decodeHeader reads the header; decodeBody then looks
 * the message code up in MessageTypes, decrypts the body, creates the class with its no-argument
 * constructor and fills the fields in the same order. Writing and reading both use byteFields, so
 * the two sides agree on field order. The codec keeps no state between calls.
 */
package com.android.gamelib.network.protocol.serializer;

import com.android.gamelib.util.EncryptUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 网络消息编解码：28字节包头，其后为消息体。
 * 消息体依次写入{@link ByteField}字段（父类在前，按index排序）：byte、short、int、long按位宽，
 * String与byte[]以长度开头（null为-1），List以元素个数开头（null为-1），对象以1或0（null）开头。
 * 消息体按其{@link SignalCode#encrypt()}加密。
 */
public class MessageCodec {

	/**
	 * Sum of the header fields: int 4 + int 4 + int 4 + long 8 + short 2 + short 2 + int 4 = 28.
	 */
	public static final int HEADER_SIZE = 28;

	/**
	 * 各服务器的消息格式相同，serverId与isTest不影响编解码
	 */
	public MessageCodec(int serverId, boolean isTest) {
	}

	/**
	 * Sets header.length on the packet passed in, so the caller's header is changed as well.
	 */
	public byte[] encode(Packet packet) throws Exception {
		ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
		writeFields(new DataOutputStream(bodyBytes), packet.body);
		byte[] body = bodyBytes.toByteArray();
		// Whether encryption is applied depends on the body class's SignalCode; the header length
		// is computed afterwards from the returned array, so an encrypted body of a different size
		// is still measured correctly.
		body = EncryptUtil.getInstance().encrypt(body, body.length,
				encrypted(packet.body.getClass()));

		PacketHeader header = packet.header;
		// For example, a 40-byte body gives a length of 68.
		header.length = HEADER_SIZE + body.length;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// DataOutputStream writes big-endian, in the same field order that decodeHeader reads.
		out.writeInt(header.version);
		out.writeInt(header.length);
		out.writeInt(header.sequence);
		out.writeLong(header.timestamp);
		out.writeShort(header.type);
		out.writeShort(header.flag);
		out.writeInt(header.messageCode);
		out.write(body);
		return bytes.toByteArray();
	}

	public PacketHeader decodeHeader(byte[] data, int offset) throws IOException {
		// Reads exactly HEADER_SIZE bytes from offset, so data must hold a full header there.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				data, offset, HEADER_SIZE));
		PacketHeader header = new PacketHeader();
		header.version = in.readInt();
		header.length = in.readInt();
		header.sequence = in.readInt();
		header.timestamp = in.readLong();
		header.type = in.readShort();
		header.flag = in.readShort();
		header.messageCode = in.readInt();
		return header;
	}

	public Object decodeBody(byte[] data, int offset, int length,
			int messageCode) throws Exception {
		// A code not registered in MessageTypes is rejected before any decryption.
		Class<?> type = MessageTypes.classOf(messageCode);
		if (type == null) {
			throw new Exception("unknown message code " + messageCode);
		}
		// Only the body slice is copied and decrypted; offset + length must lie within data.
		byte[] body = EncryptUtil.getInstance().decrypt(
				Arrays.copyOfRange(data, offset, offset + length), length,
				encrypted(type));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		// Every message class needs a no-argument constructor that reflection can call.
		Object msg = type.getDeclaredConstructor().newInstance();
		readFields(in, msg);
		return msg;
	}

	private static boolean encrypted(Class<?> type) {
		SignalCode code = type.getAnnotation(SignalCode.class);
		// A class without SignalCode counts as encrypted, matching encrypt()'s default of true.
		return code == null || code.encrypt();
	}

	/**
	 * 类的ByteField字段：父类在前，各类内按index排序，index相同时按声明顺序
	 */
	private static List<Field> byteFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Recursion ends at Object, whose superclass is null; superclass fields come first, which
		// is how BaseMessage's fields precede a subclass's.
		if (type.getSuperclass() != null) {
			fields.addAll(byteFields(type.getSuperclass()));
		}
		List<Field> own = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(ByteField.class)) {
				// Lets private fields be read and set during encoding and decoding.
				f.setAccessible(true);
				own.add(f);
			}
		}
		// List.sort is stable, so fields with equal indexes keep the order getDeclaredFields
		// returned them in.
		own.sort(Comparator.comparingInt(f -> f.getAnnotation(ByteField.class).index()));
		fields.addAll(own);
		return fields;
	}

	private void writeFields(DataOutputStream out, Object obj) throws Exception {
		for (Field f : byteFields(obj.getClass())) {
			writeValue(out, f.getType(), f.getGenericType(), f.get(obj));
		}
	}

	private void writeValue(DataOutputStream out, Class<?> type, Type generic,
			Object value) throws Exception {
		if (type == byte.class || type == Byte.class) {
			// Numeric fields have no null marker: unboxing a null Byte, Short, Integer or Long
			// throws NullPointerException.
			out.writeByte((Byte) value);
		} else if (type == short.class || type == Short.class) {
			out.writeShort((Short) value);
		} else if (type == int.class || type == Integer.class) {
			out.writeInt((Integer) value);
		} else if (type == long.class || type == Long.class) {
			out.writeLong((Long) value);
		} else if (type == String.class || type == byte[].class) {
			byte[] bytes = type == byte[].class ? (byte[]) value
					: value == null ? null : ((String) value).getBytes("UTF-8");
			out.writeInt(bytes == null ? -1 : bytes.length);
			if (bytes != null) {
				out.write(bytes);
			}
		} else if (List.class.isAssignableFrom(type)) {
			List<?> list = (List<?>) value;
			out.writeInt(list == null ? -1 : list.size());
			if (list != null) {
				// The element class comes from the field's generic type, so a raw List field fails
				// the ParameterizedType cast.
				Class<?> element = elementType(generic);
				for (Object item : list) {
					writeValue(out, element, element, item);
				}
			}
		} else {
			// Any other type is treated as a nested object: a byte of 1 followed by its ByteField
			// fields, or 0 for null.
			out.writeByte(value == null ? 0 : 1);
			if (value != null) {
				writeFields(out, value);
			}
		}
	}

	private void readFields(DataInputStream in, Object obj) throws Exception {
		for (Field f : byteFields(obj.getClass())) {
			f.set(obj, readValue(in, f.getType(), f.getGenericType()));
		}
	}

	private Object readValue(DataInputStream in, Class<?> type, Type generic)
			throws Exception {
		if (type == byte.class || type == Byte.class) {
			return in.readByte();
		} else if (type == short.class || type == Short.class) {
			return in.readShort();
		} else if (type == int.class || type == Integer.class) {
			return in.readInt();
		} else if (type == long.class || type == Long.class) {
			return in.readLong();
		} else if (type == String.class || type == byte[].class) {
			int length = in.readInt();
			// Any negative length, not only -1, decodes as null.
			if (length < 0) {
				return null;
			}
			// The length read from the wire sizes the array, and readFully throws EOFException
			// when fewer bytes remain.
			byte[] bytes = new byte[length];
			in.readFully(bytes);
			return type == byte[].class ? bytes : new String(bytes, "UTF-8");
		} else if (List.class.isAssignableFrom(type)) {
			int size = in.readInt();
			if (size < 0) {
				return null;
			}
			Class<?> element = elementType(generic);
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < size; i++) {
				list.add(readValue(in, element, element));
			}
			return list;
		} else {
			// 0 means null; any other byte value means an object follows.
			if (in.readByte() == 0) {
				return null;
			}
			Object value = type.getDeclaredConstructor().newInstance();
			readFields(in, value);
			return value;
		}
	}

	private static Class<?> elementType(Type generic) {
		// The first type argument must itself be a Class, as in List<String>; a wildcard or nested
		// generic argument fails this cast.
		return (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
	}
}
