/*
 * Exercises the SDK's network layer against the test server. HttpSender posts a request message
 * and then posts the decoded answer, or a failure, to a Handler; MessageCodec turns a Packet of
 * header and body into bytes and back. Request and answer objects are filled by reflection over
 * their ByteField fields with a distinct value per field, then compared field by field, recursing
 * into lists and nested objects. The byte-level test reads encoded bodies with a DataInputStream
 * to pin down field order, length-prefixed strings and lists, and which message types are
 * ciphered.
 */
package com.android.gamelib.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.gamelib.SdkTestCase;
import com.android.gamelib.network.protocol.messages.*;
import com.android.gamelib.network.protocol.objects.*;
import com.android.gamelib.network.protocol.serializer.*;
import com.android.gamelib.network.transport.HttpSender;
import com.android.gamelib.util.EncryptUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerMessagingTest extends SdkTestCase {
	/**
	 * Copies of the messages the handler received, in arrival order.
	 */
	private final List<Message> got = new ArrayList<>();
	/**
	 * Classes of every nested object that same compared, so a test can check which object types it
	 * reached.
	 */
	private final Set<Class<?>> seen = new HashSet<>();
	/**
	 * Counter shared by all fill calls, so each generated value differs from the previous one.
	 */
	private int n;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sendToEachServerReturnsDecodedAnswer() throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "a.patch").toPath(), "abc".getBytes(UTF_8));
		server.setUpdateFolder(dir);
		server.setConfirm((byte) 1);
		server.setPayPolicy((byte) 2);
		GetOrderIdExtReq order = fill(new GetOrderIdExtReq());
		order.setClientSupportPayTypeList(new byte[] { 7, 1 });
		order.setTermInfo(fill(new TerminalInfo()));
		order.getTermInfo().setProvidersName("2");
		GetPlatformSmsOrderPayExtReq sms = fill(new GetPlatformSmsOrderPayExtReq());
		sms.setAppOrderId("A1");
		PayReq pay = new PayReq();
		pay.setPayInfo(fill(new PayInfo()));
		pay.getPayInfo().setAppOrderId("A2");
		GetPatchUpdateReq patch = fill(new GetPatchUpdateReq());
		patch.setApkInfo(fill(new ModInfoExt()));
		Object[] requests = { order, sms, pay, patch };
		// Each request goes through its own sender index, 1 to 4, and all four answers land on the
		// same handler.
		for (int i = 0; i < 4; i++) {
			new HttpSender(i + 1, true).send(requests[i], handler());
		}
		assertTrue(await(() -> got.size() == 4));
		Map<Class<?>, Object> answers = new HashMap<>();
		for (Message m : got) {
			// A what of 2 carries a decoded Packet whose header code names the body's class.
			assertEquals(2, m.what);
			Packet p = (Packet) m.obj;
			assertEquals(MessageTypes.typeOf(p.body.getClass()), p.header.messageCode);
			answers.put(p.body.getClass(), p.body);
		}
		for (Object r : requests) {
			// The server must have received each request exactly as sent, down to nested objects.
			same(r, server.lastRequest(r.getClass()), "request");
		}
		GetOrderIdExtResp o = (GetOrderIdExtResp) answers.get(GetOrderIdExtResp.class);
		GetOrderIdExtResp eo = new GetOrderIdExtResp();
		// The order id comes from the server, so it is copied into the expected answer before the
		// deep compare.
		eo.setOrderId(o.getOrderId());
		eo.setRealPayType((byte) 5);
		eo.setConfirm((byte) 1);
		eo.setPayPolicy((byte) 2);
		same(eo, o, "order");
		GetPlatformSmsOrderPayExtResp s = (GetPlatformSmsOrderPayExtResp) answers.get(GetPlatformSmsOrderPayExtResp.class);
		assertEquals((byte) sms.getPayType(), s.getRealPayType());
		JSONObject json = new JSONObject(s.getRealPayTypeJsonConfig());
		// The pay config JSON echoes the request's app order id, the answer's pay order id and the
		// requested amount; concatenating them checks all three in one assert.
		assertEquals("A1" + s.getPayOrderId() + sms.getRequestPayAmount(),
				json.getString("appOrderId") + json.getString("payOrderId") + json.getInt("amount"));
		PayResp pr = (PayResp) answers.get(PayResp.class);
		assertEquals(pay.getPayInfo().getMoneyType(), pr.getMoneyType());
		assertEquals("A2", new JSONObject(pr.getPayJson()).getString("appOrderId"));
		assertTrue(o.getOrderId().startsWith("O") && s.getPayOrderId().startsWith("P") && pr.getPayOrderId().startsWith("P"));
		GetPatchUpdateResp u = (GetPatchUpdateResp) answers.get(GetPatchUpdateResp.class);
		PatchInfo pi = new PatchInfo();
		pi.setIdentify(patch.getApkInfo().getIdentify());
		pi.setFileAlias("900150983cd24fb0d6963f7d28e17f72");
		pi.setPatchType((byte) 1);
		// Three bytes, the size of the abc file placed in the update folder; the URL ends with
		// that file's name.
		pi.setFileSize(3);
		pi.setFileUrl("http://staging.example:6667/files/a.patch");
		GetPatchUpdateResp eu = new GetPatchUpdateResp();
		eu.setUpdateTitle("发现新版本");
		eu.setUpdateTip("有新版本可以更新");
		eu.setUpdatePolicy(1);
		eu.setPatchInfo(List.of(pi));
		same(eu, u, "patch");
	}

	@Test
	public void failedSendReportsWhat1OnceAfterRetries() throws Exception {
		server.stop();
		// With the server stopped, the send fails and reports a single message with what 1.
		new HttpSender(4, true).send(new GetPatchUpdateReq(), handler());
		assertTrue(await(() -> got.size() == 1));
		AtomicInteger tries = new AtomicInteger();
		// This server takes the address that sender 1 posts to and answers every request with 500.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 6868), 0);
		failing.createContext("/", x -> {
			tries.incrementAndGet();
			x.sendResponseHeaders(500, -1);
			x.close();
		});
		failing.start();
		try {
			new HttpSender(1, true).send(new SmsPayResultReq(), handler());
			assertTrue(await(() -> got.size() == 2));
		} finally {
			failing.stop(0);
		}
		// Draining the main looper delivers anything still queued, so the size check below would
		// catch a second failure report.
		shadowOf(Looper.getMainLooper()).idle();
		// Three attempts reached the failing server before the sender gave up and reported once.
		assertEquals(3, tries.get());
		assertEquals(2, got.size());
		assertEquals(1, got.get(0).what);
		assertEquals(1, got.get(1).what);
	}

	@Test
	public void everyMessageAndObjectSurvivesEncodeDecodeWithHeader() throws Exception {
		Field list = MessageTypes.class.getDeclaredField("MESSAGES");
		list.setAccessible(true);
		MessageCodec codec = new MessageCodec(1, true);
		for (Class<?> c : (Class<?>[]) list.get(null)) {
			Packet p = new Packet();
			p.header = new PacketHeader();
			// Where possible, header values lie outside the byte, short or int range, so a field
			// stored narrower than its value would fail the compare below.
			p.header.version = 3;
			p.header.sequence = -70000;
			p.header.timestamp = (1L << 40) + 5;
			p.header.type = -2;
			p.header.flag = 300;
			p.header.messageCode = MessageTypes.typeOf(c);
			p.body = fill(c.getDeclaredConstructor().newInstance());
			byte[] data = codec.encode(p);
			PacketHeader h = codec.decodeHeader(data, 0);
			// The header's length field counts the whole encoded packet, header included.
			assertEquals(data.length, h.length);
			for (Field f : PacketHeader.class.getFields()) {
				assertEquals(f.getName(), f.get(p.header), f.get(h));
			}
			// The body starts after the 28-byte header and runs to the end of the data.
			same(p.body, codec.decodeBody(data, 28, data.length - 28, h.messageCode), c.getSimpleName());
		}
		// Every nested object type must have been reached through some message, so the codec's
		// object paths were exercised too.
		assertTrue(seen.containsAll(List.of(FileLocationInfoExt.class, ModInfo.class, ModInfoExt.class,
				PatchInfo.class, PayInfo.class, TerminalInfo.class)));
	}

	@Test
	public void bodyIsBaseFieldsThenIndexOrderAndCipheredOnlyWhenEncrypt() throws Exception {
		GetPatchUpdateResp patch = new GetPatchUpdateResp();
		patch.setErrorCode(7);
		patch.setErrorMsg("e");
		patch.setUpdateTitle("t");
		patch.setUpdatePolicy(9);
		patch.setPatchInfo(null);
		// This body is not ciphered. The inherited error code and message come first, then the
		// class's own fields in index order, with the unset tip written as length -1 and the null
		// list as count -1.
		DataInputStream in = body(patch, false);
		assertEquals(7, in.readInt());
		assertEquals("e", str(in));
		assertEquals("t", str(in));
		assertNull(str(in));
		assertEquals(9, in.readInt());
		assertEquals(-1, in.readInt());
		assertEquals(0, in.available());
		GetPlatformSmsOrderPayResp sms = new GetPlatformSmsOrderPayResp();
		sms.setPayOrderId("p");
		sms.setRealPayType((byte) 3);
		sms.setConfirm((byte) 4);
		sms.setRealPayTypeJsonConfig("j");
		in = body(sms, true);
		// The default error code 0 and a null error message come before the SMS answer's own
		// fields.
		assertEquals(0, in.readInt());
		assertNull(str(in));
		assertEquals("p", str(in));
		assertEquals(3, in.readByte());
		assertEquals(4, in.readByte());
		assertEquals("j", str(in));
		assertEquals(0, in.available());
		SmsKeywordResp kw = new SmsKeywordResp();
		kw.setPhoneList(new ArrayList<>(List.of("110")));
		kw.setKeyWordList(new ArrayList<>(List.of("k", "w")));
		in = body(kw, true);
		in.readInt();
		str(in);
		// A list is a count followed by each element, and the phone list comes before the keyword
		// list.
		assertEquals(1, in.readInt());
		assertEquals("110", str(in));
		assertEquals(2, in.readInt());
		assertEquals("kw", str(in) + str(in));
		assertEquals(0, in.available());
	}

	@Test(expected = Exception.class)
	public void decodeBodyRejectsUnknownMessageCode() throws Exception {
		// 123456 is not a registered message code, so decoding must throw.
		new MessageCodec(1, true).decodeBody(new byte[8], 0, 8, 123456);
	}

	private Handler handler() {
		// The message is copied with Message.obtain because Android recycles the original after
		// dispatch.
		return new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
	}

	private DataInputStream body(Object msg, boolean ciphered) throws Exception {
		Packet p = new Packet();
		p.header = new PacketHeader();
		p.header.messageCode = MessageTypes.typeOf(msg.getClass());
		p.body = msg;
		// Every message uses the same codec arguments, so whether the body is ciphered depends on
		// the message type.
		byte[] data = new MessageCodec(1, true).encode(p);
		byte[] wire = Arrays.copyOfRange(data, 28, data.length);
		byte[] plain = ciphered ? EncryptUtil.getInstance().decrypt(wire, wire.length, true) : wire;
		// A ciphered body must differ from its decrypted bytes, while a plain one is returned as
		// is.
		assertNotEquals(ciphered, Arrays.equals(wire, plain));
		return new DataInputStream(new ByteArrayInputStream(plain));
	}

	private static String str(DataInputStream in) throws IOException {
		int len = in.readInt();
		// A string is an int byte length followed by UTF-8 bytes, and a negative length stands for
		// null.
		return len < 0 ? null : new String(in.readNBytes(len), UTF_8);
	}

	private static List<Field> fields(Class<?> c) {
		// Superclass fields come first, matching the encoded order of base fields before the
		// class's own fields.
		List<Field> r = c.getSuperclass() == null ? new ArrayList<>() : fields(c.getSuperclass());
		for (Field f : c.getDeclaredFields()) {
			if (f.isAnnotationPresent(ByteField.class)) {
				f.setAccessible(true);
				r.add(f);
			}
		}
		return r;
	}

	private <T> T fill(T o) throws Exception {
		for (Field f : fields(o.getClass())) {
			f.set(o, value(f.getType(), f.getGenericType()));
		}
		return o;
	}

	private Object value(Class<?> t, Type g) throws Exception {
		// Every call takes the next counter value, so sibling fields never share a value.
		int i = ++n;
		if (t == byte.class) return (byte) -i;
		if (t == short.class) return (short) (300 + i);
		if (t == int.class) return 70000 + i;
		if (t == long.class) return (1L << 40) + i;
		// Primitives are never null, but every fifth other value is, to cover the null encoding;
		// for example, if the fifth value drawn is a String, it becomes null.
		if (i % 5 == 0) return null;
		// The non-ASCII character makes the byte length differ from the character count.
		if (t == String.class) return "s" + i + "文";
		if (t == byte[].class) return new byte[] { (byte) i, -1, 0 };
		if (List.class.isAssignableFrom(t)) {
			Class<?> e = (Class<?>) ((ParameterizedType) g).getActualTypeArguments()[0];
			// Each list gets two elements, drawn with the element class read from the generic
			// type.
			return new ArrayList<>(Arrays.asList(value(e, e), value(e, e)));
		}
		return fill(t.getDeclaredConstructor().newInstance());
	}

	private void same(Object a, Object b, String at) throws Exception {
		// Numbers, strings and null compare with equals, byte arrays by content and lists element
		// by element. Anything else compares by class and then by each ByteField field in turn.
		if (a == null || a instanceof Number || a instanceof String) {
			assertEquals(at, a, b);
		} else if (a instanceof byte[]) {
			assertArrayEquals(at, (byte[]) a, (byte[]) b);
		} else if (a instanceof List) {
			assertEquals(at, ((List<?>) a).size(), ((List<?>) b).size());
			for (int i = 0; i < ((List<?>) a).size(); i++) {
				same(((List<?>) a).get(i), ((List<?>) b).get(i), at + "[" + i + "]");
			}
		} else {
			assertEquals(at, a.getClass(), b.getClass());
			seen.add(a.getClass());
			for (Field f : fields(a.getClass())) {
				same(f.get(a), f.get(b), at + "." + f.getName());
			}
		}
	}
}
