/*
 * Registers test subclasses of the user center, chatroom and runtime platform classes with GameLib
 * and calls them through JniGameLib's JSON-string methods. Each hook records its name and
 * parameter map and asserts that it runs on the main looper. The helpers check that a call reaches
 * its hook with good JSON as a map and bad JSON as an empty map. They also check that nothing
 * reaches a hook once the platform object is set back to null.
 */
package com.android.gamelib.thirdpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.gamelib.GameLib;
import com.android.gamelib.JniGameLib;
import com.android.gamelib.SdkTestCase;
import com.android.gamelib.thirdpart.action.PlatformAction;
import com.android.gamelib.thirdpart.chatroom.PlatformChatroom;
import com.android.gamelib.thirdpart.usercenter.PlatformUserCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;

public class PlatformCallsTest extends SdkTestCase {
	private final List<String> calls = new ArrayList<>();
	private Activity activity;
	private JniGameLib jni;
	private GameLib lib;

	private void start() {
		activity = startGame();
		jni = JniGameLib.getInstance();
		lib = GameLib.getInstance();
	}

	private void record(String hook, Map<String, String> params) {
		// A hook called on any other thread fails the test here.
		assertSame(Looper.getMainLooper(), Looper.myLooper());
		calls.add(hook + params);
	}

	/** Good JSON reaches hook as its map, bad JSON as an empty map, only once the handler runs. */
	private void assertHandsMap(Consumer<String> call, String hook) {
		calls.clear();
		call.accept("{\"k\":\"v\"}");
		call.accept("not json");
		assertEquals(List.of(), calls);
		await(() -> calls.size() == 2);
		assertEquals(List.of(hook + "{k=v}", hook + "{}"), calls);
	}

	private void assertNothingHappens(List<Consumer<String>> jniCalls) {
		calls.clear();
		jniCalls.forEach(call -> call.accept("{\"k\":\"v\"}"));
		await(() -> true);
		assertEquals(List.of(), calls);
	}

	class UserCenter extends PlatformUserCenter {
		int answer; // >0 succeeds, 0 fails, <0 throws

		protected void doLogin(Context c, Map<String, String> p) throws Exception {
			record("doLogin", p);
			if (answer < 0) {
				throw new Exception("sdk down");
			}
			// A positive answer logs in with a fixed id, token and key, and the parameter map is
			// passed back as the custom result.
			onLoginReuslt(answer > 0, "id1", "tk1", "key1", p);
		}

		protected void doClear(Context c, Map<String, String> p) { record("doClear", p); }
		protected boolean doHideFloatIcon(Context c, Map<String, String> p) { record("doHideFloatIcon", p); return true; }
		protected boolean doLogout(Context c, Map<String, String> p) { record("doLogout", p); return true; }
		protected boolean doOpenUserCenter(Context c, Map<String, String> p) { record("doOpenUserCenter", p); return true; }
		protected boolean doShowFloatIcon(Context c, Map<String, String> p) { record("doShowFloatIcon", p); return true; }
		public int getPlatformCode() { return 7; }
	}

	class Chatroom extends PlatformChatroom {
		protected void doInitChatroom(Context c, Map<String, String> p) { record("doInitChatroom", p); }
		protected void doOpenChatroom(Context c, Map<String, String> p) { record("doOpenChatroom", p); }
		protected void doClear(Context c, Map<String, String> p) { record("doClear", p); }
	}

	class Runtime extends PlatformAction {
		Boolean available; // null throws

		protected void doPrepare(Context c, Map<String, String> p) { record("doPrepare", p); }
		protected void doRun(Context c, Map<String, String> p) { record("doRun", p); }
		protected void doFinish(Context c, Map<String, String> p) { record("doFinish", p); }
		protected void doCleanup(Context c, Map<String, String> p) { record("doCleanup", p); }
		/**
		 * Unboxing a null available throws NullPointerException, and hasThirdQuitDeposit must then
		 * answer false.
		 */
		protected boolean doIsAvailable() { return available; }
	}

	private int login(UserCenter center, int answer) {
		center.answer = answer;
		calls.clear();
		jni.login("{\"server\":\"s1\"}");
		// The login status stays 32 until the login hook has answered.
		assertTrue(await(() -> jni.getLoginStatus() != 32));
		assertEquals(List.of("doLogin{server=s1}"), calls);
		return jni.getLoginStatus();
	}

	@Test
	public void userCenterLogsInAndReceivesEachCall() {
		start();
		UserCenter center = new UserCenter();
		lib.setPlatformUserCenter(activity, center);
		// A successful login gives 34, and the result JSON holds the id, token and key plus the
		// login parameters under customRet.
		assertEquals(34, login(center, 1));
		assertEquals("{\"thirdUserId\":\"id1\",\"thirdUserToken\":\"tk1\",\"thirdUserSecurityKey\":\"key1\","
				+ "\"customRet\":{\"server\":\"s1\"}}", jni.getLoginResult());
		// A failed login gives 33 and an empty result, and a hook that throws also gives 33.
		assertEquals(33, login(center, 0));
		assertEquals("", jni.getLoginResult());
		assertEquals(33, login(center, -1));
		// The platform type is the user center's getPlatformCode, here 7.
		assertEquals(7, jni.getLoginPlatformType());
		assertTrue(jni.hasThirdLogin());
		assertHandsMap(jni::logout, "doLogout");
		assertHandsMap(jni::userCenter, "doOpenUserCenter");
		assertHandsMap(jni::showFloatIcon, "doShowFloatIcon");
		assertHandsMap(jni::hideFloatIcon, "doHideFloatIcon");
		assertHandsMap(jni::clearUserCenter, "doClear");

		// With the user center removed, login fails without calling any hook, the platform type
		// falls back to 0, and the other calls reach nothing.
		lib.setPlatformUserCenter(activity, null);
		jni.login("{\"server\":\"s1\"}");
		assertTrue(await(() -> jni.getLoginStatus() != 32));
		assertEquals(33, jni.getLoginStatus());
		assertEquals(0, jni.getLoginPlatformType());
		assertFalse(jni.hasThirdLogin());
		assertNothingHappens(List.of(jni::logout, jni::userCenter, jni::showFloatIcon, jni::hideFloatIcon,
				jni::clearUserCenter));
	}

	@Test
	public void chatroomReceivesEachCall() {
		start();
		lib.setPlatformChatroom(activity, new Chatroom());
		assertHandsMap(jni::initChatroom, "doInitChatroom");
		assertHandsMap(jni::openChatroom, "doOpenChatroom");
		assertHandsMap(jni::clearChatroom, "doClear");

		lib.setPlatformChatroom(activity, null);
		assertNothingHappens(List.of(jni::initChatroom, jni::openChatroom, jni::clearChatroom));
	}

	@Test
	public void runtimeReceivesLifecycleCallsAndAnswersQuitDeposit() {
		start();
		Runtime runtime = new Runtime();
		lib.setPlatformRuntime(activity, runtime);
		// The runtime maps pause to doPrepare, resume to doRun, quit to doFinish and quitDeposit
		// to doCleanup.
		assertHandsMap(jni::onPause, "doPrepare");
		assertHandsMap(jni::onResume, "doRun");
		assertHandsMap(jni::onQuit, "doFinish");
		assertHandsMap(jni::quitDeposit, "doCleanup");
		runtime.available = true;
		// hasThirdQuitDeposit is read directly, without waiting, and returns doIsAvailable's
		// answer.
		assertTrue(jni.hasThirdQuitDeposit());
		runtime.available = false;
		assertFalse(jni.hasThirdQuitDeposit());
		runtime.available = null;
		assertFalse(jni.hasThirdQuitDeposit());

		lib.setPlatformRuntime(activity, null);
		// With no runtime at all, the answer is also false.
		assertFalse(jni.hasThirdQuitDeposit());
		assertNothingHappens(List.of(jni::onPause, jni::onResume, jni::onQuit, jni::quitDeposit));
	}
}
