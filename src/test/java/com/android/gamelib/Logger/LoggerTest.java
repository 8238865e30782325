/*
 * Checks that JRLogger forwards events, custom logs, pause and resume to Lotuseed analytics in
 * call order. It also checks that printLog writes to the gamelib log tag only while the SDK is set
 * up as a dev build.
 */
package com.android.gamelib.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.gamelib.GameLib;
import com.android.gamelib.SdkTestCase;
import com.lotuseed.android.Lotuseed;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoggerTest extends SdkTestCase {
	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag("gamelib").stream().anyMatch(item -> text.equals(item.msg));
	}

	@Test
	public void devBuildLogsAndReachesAnalytics() {
		// Lotuseed.calls is a static list, so it is cleared before start so that the init and
		// crash-log entries come first.
		Lotuseed.calls.clear();
		Activity activity = startGame();
		JRLogger logger = JRLogger.getInstance();
		logger.reportEvent("level up");
		logger.reportLog("boss 3");
		logger.pauseLogger(activity);
		logger.resumeLogger(activity);
		String pkg = activity.getPackageName();
		assertEquals(List.of("init:" + pkg, "onCrashLog", "onEvent:level up", "onCustomLog:boss 3",
				"onPause:" + pkg, "onResume:" + pkg), Lotuseed.calls);

		logger.printLog("dev line");
		assertTrue(logged("dev line"));
		GameLib.getInstance().initSDK(activity, false);
		logger.printLog("release line");
		assertFalse(logged("release line"));
	}
}
