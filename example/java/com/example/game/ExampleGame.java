/*
 * Under Robolectric, builds an activity, marks external storage mounted, initializes GameLib with
 * the example platforms, then calls each JniGameLib job and prints what it returns. Asynchronous
 * jobs (asset copy, login, micro pay, recharge, update check) are started and then polled through
 * await. await idles the main looper so that handler callbacks posted from worker threads run, and
 * stops when the job's status is no longer the value passed to it. start must run before any
 * JniGameLib call, since JniGameLib.init happens there. A local GameServer runs for the whole test
 * and is stopped in finally.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentChannel;
import com.android.gamelib.thirdpart.update.UpdateCenterV1;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.GameServer;

/**
 * The example game: under Robolectric it does the game's part (an activity, external storage,
 * the SDK, its platforms) and calls each JniGameLib job once, printing what comes back.
 * Run it with: mvn -q -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/** Starts the game: activity, mounted storage, initSDK, the platforms, JniGameLib. */
	public static Activity start() {
		// setup() takes the activity through its lifecycle to resumed, so it is ready to be handed
		// to the SDK as a Context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before initSDK, so Environment.getExternalStorageState() reports mounted to
		// everything that runs after.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameLib lib = GameLib.getInstance();
		lib.initSDK(activity, true);
		lib.setPlatformUpdate(activity, new UpdateCenterV1());
		lib.setPlatformUserCenter(activity, new ExamplePlatforms.UserCenter());
		lib.setPlatformChatroom(activity, new ExamplePlatforms.Chatroom());
		lib.setPlatformRuntime(activity, new ExamplePlatforms.Runtime());
		lib.setPlatformRecharge(activity, new ExamplePlatforms.Recharge(activity));
		// Micro-pay channels are passed as an array; this game registers a single channel.
		lib.setPlatformMircoPay(activity, new MircoPaymentChannel[] { new ExamplePlatforms.PayChannel() });
		// JniGameLib is initialized last, after every platform has been set on GameLib.
		JniGameLib.getInstance().init(activity);
		return activity;
	}

	/** Runs the main looper, as the game's main thread would, until done holds (at most 30 s). */
	public static boolean await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Running queued main-looper tasks first delivers any messages posted by worker
			// threads before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			// Checked after each idle, so a condition that already holds returns after a single
			// pass.
			if (done.getAsBoolean()) {
				return true;
			}
			// The 30000 ms deadline returns false; play ignores this result and prints whatever
			// status is current.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The 10 ms pause lets background threads make progress between idles.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait in the same way as a timeout.
				return false;
			}
		}
	}

	private static void print(String name, Object value) {
		System.out.println(name + " = " + value);
	}

	@Test
	public void play() {
		// Started before the game so the library's network calls have a server; the finally block
		// stops it even if a call throws.
		GameServer server = GameServer.start();
		try {
			start();
			JniGameLib jni = JniGameLib.getInstance();
			print("terminalInfo", jni.getTerminalInfoStr());
			print("versionCode", jni.getVersionCode());
			print("versionName", jni.getVersionName());
			print("packageName", jni.getPackageName());
			print("signHash", jni.getSignHash());
			print("resourcePath", jni.getResourcePath());
			print("devBuild", jni.isDevBuild());
			print("loginPlatformType", jni.getLoginPlatformType());
			print("hasThirdLogin", jni.hasThirdLogin());
			print("rechargePayType", jni.getRechargePayType());
			print("rechargeMoneyType", jni.getRechargeMoneyType());
			print("hasThirdQuitDeposit", jni.hasThirdQuitDeposit());

			jni.copyAssets();
			// Returns once the copy status differs from 80, or after the timeout.
			await(() -> jni.getCopyAssetsStatus() != 80);
			print("copyAssets", jni.getCopyAssetsStatus() + " progress " + jni.getCopyAssetsProgress());

			jni.login("{\"userId\":\"player1\",\"token\":\"tk\",\"key\":\"sk\",\"server\":\"s1\"}");
			await(() -> jni.getLoginStatus() != 32);
			print("login", jni.getLoginStatus() + " " + jni.getLoginResult());

			// If the call reaches PayChannel.pay while paid is still false, the channel reports
			// failure with a paid amount of 0 rather than 150.
			jni.mircoPay("{\"productId\":\"p1\",\"productQuantity\":1,\"requestPayAmount\":150,\"notifyMsg\":\"pay N.NN元\"}");
			await(() -> jni.getMircoPayStatus() != 48);
			print("mircoPay", jni.getMircoPayStatus() + " " + jni.getMircoPayResult());

			jni.recharge("{\"zoneId\":1,\"appUserId\":\"u1\",\"appOrderId\":\"o1\",\"thirdUserId\":\"t1\",\"thirdUserToken\":\"k1\","
					+ "\"productId\":7,\"productName\":\"gems\",\"rechargeAmount\":600,\"Sign\":\"s\",\"payDesc\":\"d\"}");
			await(() -> jni.getRechargeStatus() != 64);
			print("recharge", jni.getRechargeStatus() + " " + jni.getRechargeResult());

			jni.checkUpdate(false);
			await(() -> jni.getCheckUpdateStatus() != 16);
			print("checkUpdate", jni.getCheckUpdateStatus());

			// The same parameter string is passed to every remaining synchronous call.
			String params = "{\"room\":\"r1\"}";
			jni.logout(params);
			jni.userCenter(params);
			jni.showFloatIcon(params);
			jni.hideFloatIcon(params);
			jni.clearUserCenter(params);
			jni.initChatroom(params);
			jni.openChatroom(params);
			jni.clearChatroom(params);
			jni.clearRecharge(params);
			jni.onPause(params);
			jni.onResume(params);
			jni.quitDeposit(params);
			jni.onQuit(params);
			// A final idle delivers anything these calls posted to the main looper before the
			// server stops.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop();
		}
	}
}
