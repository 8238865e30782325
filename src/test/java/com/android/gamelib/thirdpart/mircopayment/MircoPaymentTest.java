/*
 * Runs micro payments through JniGameLib.mircoPay, which takes the purchase as JSON and ends with
 * status 50 on success or 49 on failure. A payment sends an order request and a pay-info request
 * to the server, may show a confirm dialog, and calls a registered pay channel. The server's
 * confirm and pay policy settings and the SIM operator steer that path. Most tests use the example
 * game's channel, whose outcome is set through PayChannel.paid, while start registers only the
 * channels it is given. The last test checks that results are reported to the server and removed
 * from two local databases.
 */
package com.android.gamelib.thirdpart.mircopayment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.SdkTestCase;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.SmsPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.example.game.ExamplePlatforms.PayChannel;

import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MircoPaymentTest extends SdkTestCase {
	/**
	 * Amount 150, with the N.NN mark that the confirm dialog replaces by the amount, so 150 is
	 * shown as 1.50.
	 */
	private static final String PAY = json(150, "pay N.NN元");
	private Activity activity;

	static class Channel extends MircoPaymentChannel {
		final byte type;

		Channel(int type) {
			this.type = (byte) type;
		}

		@Override
		public void pay(Context c, String orderId, MircoPaymentParm parm, Map<String, String> parms) {
			// Succeeds at once and reports the full requested amount as paid.
			onPayReuslt(true, orderId, parm, parm.getRequestPayAmount(), parms);
		}

		@Override
		public byte getPaymentType() {
			return type;
		}
	}

	private static String json(int amount, String msg) {
		return "{\"productId\":\"p1\",\"productQuantity\":1,\"requestPayAmount\":" + amount + ",\"notifyMsg\":\"" + msg + "\"}";
	}

	/** The game's start steps with only the given pay channels. */
	private void start(MircoPaymentChannel... channels) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameLib.getInstance().initSDK(activity, true);
		GameLib.getInstance().setPlatformMircoPay(activity, channels);
		JniGameLib.getInstance().init(activity);
	}

	private static int pay(String json) {
		JniGameLib jni = JniGameLib.getInstance();
		jni.mircoPay(json);
		// The status stays 48 while the payment is open, as the confirm test shows, so it is read
		// only after it changes.
		assertTrue(await(() -> jni.getMircoPayStatus() != 48));
		return jni.getMircoPayStatus();
	}

	private static AlertDialog confirmDialog(AlertDialog previous) {
		assertTrue(await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Waits for a new dialog that is showing; the progress spinner is also an AlertDialog,
			// so it is excluded.
			return d != null && d != previous && !(d instanceof ProgressDialog) && d.isShowing();
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private long rows(String db, String table) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(activity.getDatabasePath(db).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(d, table);
		} finally {
			d.close();
		}
	}

	private <T> T request(Class<T> type, Predicate<T> match) {
		// Returns the first request of that type matching the predicate among all the server
		// recorded, or null.
		return server.requests().stream().filter(type::isInstance).map(type::cast).filter(match).findFirst().orElse(null);
	}

	@Test
	public void paidChannelGives50WithOrderIdsAndAmountUnpaidGives49() throws Exception {
		startGame();
		PayChannel.paid = true;
		assertEquals(50, pay(PAY));
		JSONObject result = new JSONObject(JniGameLib.getInstance().getMircoPayResult());
		GetPlatformSmsOrderPayExtReq payReq = server.lastRequest(GetPlatformSmsOrderPayExtReq.class);
		// The app order id is the server's order id, which starts with O, and the pay-info request
		// carries it along with the requested amount.
		assertTrue(result.getString("appOrderId").startsWith("O"));
		assertEquals(payReq.getAppOrderId(), result.getString("appOrderId"));
		assertEquals(150, payReq.getRequestPayAmount());
		// platformOrderId repeats the payOrderId found in customRet.
		assertEquals(result.getJSONObject("customRet").getString("payOrderId"), result.getString("platformOrderId"));
		assertEquals(150, result.getInt("payAmount"));

		PayChannel.paid = false;
		assertEquals(49, pay(PAY));
		// A failed payment leaves an empty result string.
		assertEquals("", JniGameLib.getInstance().getMircoPayResult());
	}

	@Test
	public void confirmDialogShowsAmountAndPaysOnConfirmFailsOnCancelOrMissingAmountMark() {
		startGame();
		PayChannel.paid = true;
		server.setConfirm((byte) 1);
		JniGameLib jni = JniGameLib.getInstance();
		jni.mircoPay(PAY);
		AlertDialog dialog = confirmDialog(null);
		// The N.NN mark shows 150 as 1.50, and the status stays 48 until a button is pressed.
		assertEquals("pay 1.50元", shadowOf(dialog).getMessage().toString());
		assertEquals(48, jni.getMircoPayStatus());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(await(() -> jni.getMircoPayStatus() == 50));

		jni.mircoPay(PAY);
		confirmDialog(dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(await(() -> jni.getMircoPayStatus() == 49));

		// Without the N.NN mark in notifyMsg, the payment fails even though the channel pays.
		assertEquals(49, pay(json(150, "pay 1.50元")));
	}

	@Test
	public void serverPayPolicyTwoFailsAndThreeSucceedsWithoutTheChannel() {
		startGame();
		PayChannel.paid = true;
		server.setPayPolicy((byte) 2);
		// Pay policy 2 fails although the channel pays, and policy 3 succeeds although it does
		// not.
		assertEquals(49, pay(PAY));
		PayChannel.paid = false;
		server.setPayPolicy((byte) 3);
		assertEquals(50, pay(PAY));
	}

	@Test
	public void zeroAmountFailsAtOnceWithoutAskingTheServer() {
		startGame();
		JniGameLib.getInstance().mircoPay(json(0, "pay N.NN元"));
		// No request is sent, so idling the main looper once is enough before the status is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(49, JniGameLib.getInstance().getMircoPayStatus());
		assertNull(server.lastRequest(GetOrderIdExtReq.class));
	}

	@Test
	public void noRegisteredChannelFails() {
		start();
		assertEquals(49, pay(PAY));
		assertNull(server.lastRequest(GetOrderIdExtReq.class));
	}

	@Test
	public void channelTypeTheServerDidNotAnswerIsNotPaid() {
		start(new Channel(7));
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
		assertEquals(49, pay(PAY));
		// The pay-info request names type 4, which no registered channel has, and the payment
		// fails.
		assertEquals(4, server.lastRequest(GetPlatformSmsOrderPayExtReq.class).getPayType());
	}

	@Test
	public void serverNotAnsweringFails() {
		startGame();
		PayChannel.paid = true;
		server.stop();
		assertEquals(49, pay(PAY));
	}

	@Test
	public void payInfoAnsweredWithAnotherMessageFailsAndClosesTheSpinner() {
		startGame();
		PayChannel.paid = true;
		// The pay-info request gets an order answer, which is a message of the wrong type.
		server.setAnswer(GetPlatformSmsOrderPayExtReq.class, new GetOrderIdExtResp());
		assertEquals(49, pay(PAY));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedOrderWithoutListenerOnlyClosesTheSpinner() throws Exception {
		activity = startGame();
		server.stop();
		MircoPaymentParm parm = new MircoPaymentParm();
		parm.fromJson(PAY);
		GameLib.getInstance().mircoPay(activity, parm, null);
		// With no listener, the failure only closes the progress dialog.
		assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void operatorChannelsAreOfferedAsSmsOnlyForTheirOperator() {
		start();
		String[] sims = { "46099", "46000", "46001", "46003" };
		for (int type = 4; type <= 6; type++) {
			GameLib.getInstance().setPlatformMircoPay(activity, new MircoPaymentChannel[] { new Channel(type) });
			for (int provider = 0; provider < sims.length; provider++) {
				shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(sims[provider]);
				// With only a channel of the given type, SIM index p is offered when p is at least
				// 1 and p plus 3 is at most the type; for type 5, 46000 and 46001 are offered and
				// 46003 is not.
				boolean offered = provider > 0 && provider + 3 <= type;
				String at = "channels 4.." + type + ", SIM " + sims[provider];
				assertEquals(at, offered ? 50 : 49, pay(PAY));
				// An offered channel sends the single supported type 7 in the order request,
				// otherwise the list is empty, and the payment succeeds only when the channel is
				// offered.
				assertArrayEquals(at, offered ? new byte[] { 7 } : new byte[0],
						server.lastRequest(GetOrderIdExtReq.class).getClientSupportPayTypeList());
			}
		}
	}

	@Test
	public void bothReportersSendTheResultAndDeleteItOnceEchoed() throws Exception {
		activity = startGame();
		PayChannel.paid = true;
		assertEquals(50, pay(PAY));
		JSONObject result = new JSONObject(JniGameLib.getInstance().getMircoPayResult());
		String orderId = result.getString("appOrderId"), payOrderId = result.getString("platformOrderId");
		// Both result requests must reach the server, and both local payment tables must end up
		// empty, before the reports are checked.
		assertTrue(await(() -> request(SmsPlatformPayResultReq.class, r -> payOrderId.equals(r.getPayOrderId())) != null
				&& request(SmsPayResultReq.class, r -> orderId.equals(r.getOrderId())) != null
				&& rows("__jr_mirco_", "__jr_mirco_payment_") == 0 && rows("__jr_single_", "__jr_single_payment_") == 0));
		SmsPlatformPayResultReq platform = request(SmsPlatformPayResultReq.class, r -> payOrderId.equals(r.getPayOrderId()));
		SmsPayResultReq single = request(SmsPayResultReq.class, r -> orderId.equals(r.getOrderId()));
		// Both reports carry pay status 1 and the full 150 paid.
		assertEquals(1, platform.getPayStatus());
		assertEquals(150, platform.getRealPayAmount());
		assertEquals(1, single.getPayStatus());
		assertEquals(150, single.getRealPayAmount());
	}
}
