/*
 * Drives the SDK's recharge path from start to finish. A Recorder platform is registered with
 * GameLib, JniGameLib.recharge is fed the PARM JSON, and the test waits for the status to leave
 * 64. It then reads what reached the server and what the SDK handed the platform. The money type
 * given to Recorder picks the request sent: PayReq for 1 and AliPayReq for 101. Recorder answers
 * each recharge at once with its fixed paid flag.
 */
package com.android.gamelib.thirdpart.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.SdkTestCase;
import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.objects.PayInfo;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class RechargeTest extends SdkTestCase {
	/**
	 * rechargeAmount 600 comes back in the server's answer as a totalPrice of 6. payDesc is
	 * carried as the PayInfo productDesc.
	 */
	private static final String PARM = "{\"zoneId\":1,\"appUserId\":\"u1\",\"appOrderId\":\"o1\",\"thirdUserId\":\"t1\","
			+ "\"thirdUserToken\":\"k1\",\"productId\":7,\"productName\":\"gems\",\"rechargeAmount\":600,\"Sign\":\"s\",\"payDesc\":\"d\"}";

	static class Recorder extends PlatformRecharge {
		final byte moneyType;
		final boolean paid;
		String payOrderId;
		Map<String, String> rechargeMap, cleared;

		Recorder(Context context, int moneyType, boolean paid) {
			super(context);
			this.moneyType = (byte) moneyType;
			this.paid = paid;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void doRecharge(Context context, RechargeParm parm, String payOrderId, Map map) {
			this.payOrderId = payOrderId;
			rechargeMap = map;
			// Reports the outcome inside doRecharge itself, with the same map it received; every
			// test registers with paid true and expects status 66.
			onRechargeReuslt(paid, map);
		}

		@Override
		public byte getMoneyType() {
			return moneyType;
		}

		@Override
		public byte getPayType() {
			// This fixed 2 is what the first test reads back both as the PayInfo payType and from
			// getRechargePayType.
			return 2;
		}

		@Override
		protected void doClear(Context context, Map<String, String> p) {
			cleared = p;
		}
	}

	private Recorder register(Activity activity, int moneyType, boolean paid) {
		Recorder p = new Recorder(activity, moneyType, paid);
		// Each call replaces the platform GameLib holds, which is how the second test swaps the
		// Alipay recorder for one with money type 1.
		GameLib.getInstance().setPlatformRecharge(activity, p);
		return p;
	}

	private static int recharge() {
		JniGameLib jni = JniGameLib.getInstance();
		jni.recharge(PARM);
		// Status 64 holds until the recharge has finished; the assert fails the test when await
		// gives up with the status still 64.
		assertTrue(await(() -> jni.getRechargeStatus() != 64));
		return jni.getRechargeStatus();
	}

	@Test
	public void paidRechargeSendsPayInfoAndHandsPayJsonToPlatform() throws Exception {
		Recorder p = register(startGame(), 1, true);
		JniGameLib jni = JniGameLib.getInstance();
		assertEquals(66, recharge());
		assertEquals("o1", new JSONObject(jni.getRechargeResult()).getString("appOrderId"));
		assertTrue(p.payOrderId, p.payOrderId.matches("P\\d+"));
		// The server's payJson reaches the platform as a map of strings, so productId 7 arrives as
		// "7".
		assertEquals(Map.of("appOrderId", "o1", "productId", "7", "productName", "gems", "totalPrice", "6"), p.rechargeMap);

		PayInfo info = server.lastRequest(PayReq.class).getPayInfo();
		assertEquals("10001", info.getAppId());
		assertEquals("2001", info.getChannelId());
		assertEquals(3, info.getAppVersion());
		assertEquals("1.2.0", info.getAppVersionDetail());
		assertEquals(1, info.getMoneyType());
		assertEquals(2, info.getPayType());
		// PARM's payDesc shows up as productDesc and Sign as sign. Joining all the fields in one
		// string lets a single failure show every value.
		assertEquals("u1 t1 k1 o1 7 gems s d 1", String.join(" ", info.getAppUserId(), info.getThirdUserId(),
				info.getThirdUserToken(), info.getAppOrderId(), "" + info.getProductId(), info.getProductName(),
				info.getSign(), info.getProductDesc(), "" + info.getZoneId()));

		assertEquals(2, jni.getRechargePayType());
		assertEquals(1, jni.getRechargeMoneyType());
		jni.clearRecharge("{\"k\":\"v\"}");
		// The {"k":"v"} string is handed to doClear parsed into a map of k to v; the wait allows
		// for it arriving after clearRecharge returns.
		assertTrue(await(() -> p.cleared != null));
		assertEquals(Map.of("k", "v"), p.cleared);
	}

	@Test
	public void aliPayAndDanglePayAnswersReachPlatformUnderTheirKeys() {
		Activity activity = startGame();
		Recorder ali = register(activity, 101, true);
		assertEquals(66, recharge());
		assertEquals(101, server.lastRequest(AliPayReq.class).getPayInfo().getMoneyType());
		// With money type 101 the request goes out only as AliPayReq, so the server records no
		// PayReq in this test.
		assertNull(server.lastRequest(PayReq.class));
		assertEquals("orderId=o1&payOrderId=" + ali.payOrderId + "&price=6", ali.rechargeMap.get("ALIPAY_PAYINFO_KEY"));
		assertEquals("stub-ali-public-key", ali.rechargeMap.get("ALIPAY_SIGNKEY_KEY"));

		// From here the server answers PayReq with a DanglePayResp, whose verification string
		// becomes the only entry of the platform's map.
		server.setDanglePay(true);
		Recorder dangle = register(activity, 1, true);
		assertEquals(66, recharge());
		assertEquals(Map.of("DANGLEPAYVERSTRING_KEY", "appOrderId=o1&payOrderId=" + dangle.payOrderId + "&totalPrice=6"),
				dangle.rechargeMap);
	}

	@Test
	public void unpaidPlatformNoPlatformOrNoServerGive65() {
		Activity activity = startGame();
		// No Recorder is registered yet, so the recharge ends with 65 and an empty result.
		assertEquals(65, recharge());
		assertEquals("", JniGameLib.getInstance().getRechargeResult());

		GameLib.getInstance().setPlatformRecharge(activity, null);
		assertEquals(65, recharge());
		assertEquals(0, JniGameLib.getInstance().getRechargePayType());
		assertEquals(0, JniGameLib.getInstance().getRechargeMoneyType());
		// With no platform set, clearing must simply return; the test only checks that it does not
		// throw.
		JniGameLib.getInstance().clearRecharge("{}");

		Recorder p = register(activity, 1, true);
		server.stop();
		// With the server down, the recharge fails before the platform is called, so doRecharge
		// never sets payOrderId.
		assertEquals(65, recharge());
		assertNull(p.payOrderId);
	}
}
