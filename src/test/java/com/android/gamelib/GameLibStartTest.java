/*
 * Starts the example game and checks the device and manifest values the SDK then reports, both
 * through GameLib getters and through JniGameLib's JSON strings and plain getters. Robolectric
 * shadows change the SIM, network, signature and storage state after start. Each read reflects the
 * state at that moment. The last test skips the game's start steps to show the defaults the
 * getters return before initSDK has run.
 */
package com.android.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class GameLibStartTest extends SdkTestCase {

	@Test
	public void startGivesTheExampleManifestValues() throws Exception {
		startGame();
		JniGameLib jni = JniGameLib.getInstance();
		JSONObject terminal = new JSONObject(jni.getTerminalInfoStr());
		assertEquals("10001", terminal.getString("appId"));
		assertEquals("2001", terminal.getString("channelId"));
		assertEquals(3, jni.getVersionCode());
		assertEquals("1.2.0", jni.getVersionName());
		assertEquals("com.example.game", jni.getPackageName());
		assertTrue(jni.isDevBuild());
		// The resource path is this root followed by the package name and res.
		String root = Environment.getExternalStorageDirectory() + File.separator + ".sdk.com.Examplegame";
		assertEquals(root + "/com.example.game/res", jni.getResourcePath());
	}

	@Test
	public void providerCodeFollowsTheSimOperator() throws Exception {
		Activity activity = startGame();
		String[][] cases = { { "46000", "1" }, { "46002", "1" }, { "46007", "1" }, { "46001", "2" },
				{ "46003", "3" }, { "46011", "0" }, { "", "0" } };
		for (String[] c : cases) {
			shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(c[0]);
			// The operator doubles as the assertion message, so a failing case names itself.
			assertEquals(c[0], c[1], GameLib.getInstance().getTerminalInfo().getProvidersName());
		}
	}

	@Test
	public void networkTypeIsThreeOnWifiOneOnAnotherNetworkZeroWithNone() throws Exception {
		Activity activity = startGame();
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// Each case pairs a connected network type with the networkType the terminal JSON must
		// carry.
		int[][] cases = { { ConnectivityManager.TYPE_WIFI, 3 }, { ConnectivityManager.TYPE_MOBILE, 1 } };
		for (int[] c : cases) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					c[0], 0, true, NetworkInfo.State.CONNECTED));
			assertEquals(c[1], new JSONObject(JniGameLib.getInstance().getTerminalInfoStr()).getInt("networkType"));
		}
		// A disconnected mobile network and no active network at all both give 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals(0, GameLib.getInstance().getTerminalInfo().getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, GameLib.getInstance().getTerminalInfo().getNetworkType());
	}

	@Test
	public void certSignIsTheMd5HexOfTheFirstSigningCertificate() throws Exception {
		Activity activity = startGame();
		// With no signatures on the package, the hash is the empty string.
		assertEquals("", JniGameLib.getInstance().getSignHash());
		byte[] cert = { 0x30, (byte) 0x82, 0x01, 0x0a, 0x7f };
		// Two signatures are set, and only the first may feed the hash.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature(cert), new Signature(new byte[] { 9 }) };
		// BigInteger with signum 1 reads the digest as positive, and %032x pads it to 32
		// lower-case hex digits, so a digest with leading zero bytes keeps its full length.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
		assertEquals(md5, JniGameLib.getInstance().getSignHash());
		assertEquals(md5, GameLib.getInstance().getCertSign(activity));
	}

	@Test
	public void resourcePathIsEmptyWithoutMountedStorage() {
		startGame();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", JniGameLib.getInstance().getResourcePath());
	}

	@Test
	public void guardedGettersAnswerDefaultsBeforeInitSdkAndDevBuildEchoesItsFlag() {
		// The activity is built without the game's start steps, so initSDK has not run and each
		// guarded getter answers its default.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameLib lib = GameLib.getInstance();
		assertNull(lib.getTerminalInfo());
		assertEquals(0, lib.getVersionCode(activity));
		assertEquals("", lib.getVersionName(activity));
		assertEquals("", lib.getPackageName(activity));
		assertEquals("", lib.getCertSign(activity));
		// After initSDK with the dev flag false, isDevBuild follows that flag and the package name
		// is read from the activity.
		lib.initSDK(activity, false);
		assertEquals(false, lib.isDevBuild());
		assertEquals("com.example.game", lib.getPackageName(activity));
	}
}
