/*
 * Platform subclasses that the example game registers with GameLib; their callback overrides print
 * the call name and the parameters they received. UserCenter's login reports success at once,
 * passing on the map's userId, token and key. Recharge and PayChannel report the result held in
 * their static paid flags, which all instances share and which stay false unless a caller sets
 * them. The boolean user-center hooks return true, and Runtime reports itself available.
 */
package com.example.game;

import android.content.Context;

import com.android.gamelib.thirdpart.action.PlatformAction;
import com.android.gamelib.thirdpart.chatroom.PlatformChatroom;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentChannel;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentParm;
import com.android.gamelib.thirdpart.recharge.PlatformRecharge;
import com.android.gamelib.thirdpart.recharge.RechargeParm;
import com.android.gamelib.thirdpart.usercenter.PlatformUserCenter;

import java.util.Map;

/**
 * Stand-ins for the example game's glue to third-party SDKs (user center, chatroom, runtime,
 * recharge platform, pay channel): each call is printed; sign-in answers with the parameters it
 * got; recharge and pay answer unpaid unless a test's own call sets them paid.
 */
public class ExamplePlatforms {

	static void print(String call, Map<?, ?> params) {
		// The "[platform]" prefix keeps these lines apart from the game's "name = value" output.
		System.out.println("[platform] " + call + " " + params);
	}

	public static class UserCenter extends PlatformUserCenter {
		@Override
		protected void doLogin(Context act, Map<String, String> p) {
			print("login", p);
			// Success is reported on every call; a key missing from the map is passed on as null.
			onLoginReuslt(true, p.get("userId"), p.get("token"), p.get("key"), p);
		}

		@Override
		protected void doClear(Context act, Map<String, String> p) {
			print("clearUserCenter", p);
		}

		@Override
		protected boolean doHideFloatIcon(Context act, Map<String, String> p) {
			print("hideFloatIcon", p);
			return true;
		}

		@Override
		protected boolean doLogout(Context act, Map<String, String> p) {
			print("logout", p);
			return true;
		}

		@Override
		protected boolean doOpenUserCenter(Context act, Map<String, String> p) {
			print("userCenter", p);
			return true;
		}

		@Override
		protected boolean doShowFloatIcon(Context act, Map<String, String> p) {
			print("showFloatIcon", p);
			return true;
		}

		@Override
		public int getPlatformCode() {
			// The user center identifies itself with platform code 1.
			return 1;
		}
	}

	public static class Chatroom extends PlatformChatroom {
		@Override
		protected void doInitChatroom(Context context, Map<String, String> p) {
			print("initChatroom", p);
		}

		@Override
		protected void doOpenChatroom(Context context, Map<String, String> p) {
			print("openChatroom", p);
		}

		@Override
		protected void doClear(Context context, Map<String, String> p) {
			print("clearChatroom", p);
		}
	}

	public static class Runtime extends PlatformAction {
		@Override
		protected void doPrepare(Context context, Map<String, String> p) {
			print("onPause", p);
		}

		@Override
		protected void doRun(Context context, Map<String, String> p) {
			print("onResume", p);
		}

		@Override
		protected void doFinish(Context context, Map<String, String> p) {
			print("onQuit", p);
		}

		@Override
		protected void doCleanup(Context context, Map<String, String> p) {
			print("quitDeposit", p);
		}

		@Override
		protected boolean doIsAvailable() {
			// Always reported available, so no runtime hook is refused for lack of availability.
			return true;
		}
	}

	public static class Recharge extends PlatformRecharge {
		/** Unpaid unless a test's own call sets it. */
		public static boolean paid = false;

		public Recharge(Context context) {
			super(context);
		}

		@Override
		protected void doRecharge(Context context, RechargeParm parm, String payOrderId, Map rechargeMap) {
			print("recharge " + payOrderId, rechargeMap);
			// Reports the paid flag together with the full recharge map it was given.
			onRechargeReuslt(paid, rechargeMap);
		}

		@Override
		public byte getMoneyType() {
			// Money type and pay type are both fixed at 1.
			return 1;
		}

		@Override
		public byte getPayType() {
			return 1;
		}

		@Override
		protected void doClear(Context context, Map<String, String> p) {
			print("clearRecharge", p);
		}
	}

	public static class PayChannel extends MircoPaymentChannel {
		/** Unpaid unless a test's own call sets it. */
		public static boolean paid = false;

		@Override
		public void pay(Context context, String orderId, MircoPaymentParm parm, Map<String, String> parms) {
			print("pay " + orderId, parms);
			// The paid amount is the requested amount only when paid is true; for example, a
			// request of 150 reports 150 when paid and 0 when unpaid.
			onPayReuslt(paid, orderId, parm, paid ? parm.getRequestPayAmount() : 0, parms);
		}

		@Override
		public byte getPaymentType() {
			return 1;
		}
	}
}
