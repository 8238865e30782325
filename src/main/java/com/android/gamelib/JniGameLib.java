/*
 * Lets a caller that only passes strings, booleans and ints drive GameLib. Each action method may
 * first reset a status field, then wraps its JSON text in a Message and posts it to a Handler. On
 * the Handler's thread, a do method turns that text into parameters and calls the matching GameLib
 * method. Listener callbacks store event codes and result objects in volatile fields, and getters
 * hand them back as ints or JSON strings for polling. Query methods skip the Handler and call
 * GameLib directly. init must run before any posting method, because it creates the Handler and
 * stores the Context that every forwarded call uses.
 */
package com.android.gamelib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.assets.AssetsCopyListener;
import com.android.gamelib.config.Config;
import com.android.gamelib.network.protocol.objects.TerminalInfo;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentListener;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentParm;
import com.android.gamelib.thirdpart.mircopayment.MircoPaymentResult;
import com.android.gamelib.thirdpart.recharge.RechargeListener;
import com.android.gamelib.thirdpart.recharge.RechargeParm;
import com.android.gamelib.thirdpart.recharge.RechargeResult;
import com.android.gamelib.thirdpart.update.UpdateListener;
import com.android.gamelib.thirdpart.usercenter.LoginListener;
import com.android.gamelib.thirdpart.usercenter.LoginResult;
import com.android.gamelib.util.JsonMapUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 以字符串参数调用游戏库的接口类：调用通过Handler转发到GameLib，各操作的状态和结果保存下来供轮询。
 */
public class JniGameLib {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static JniGameLib instance = null;
	/**
	 * Passed to every GameLib call; init sets it and setContext can replace it later.
	 */
	private Context context;

	/**
	 * Null until init runs, so every method that posts a message depends on init having been
	 * called first.
	 */
	private Handler handler;
	/**
	 * These fields are written from GameLib listener callbacks and read by the polling getters,
	 * possibly from another thread; volatile makes each write visible to such a reader.
	 */
	private volatile RechargeResult rechargeResult;
	private volatile int rechargeStatus;
	private volatile int copyAssetsProgress;
	private volatile int copyAssetsStatus;
	private volatile LoginResult loginResult;
	private volatile int loginStatus;
	private volatile MircoPaymentResult mircoPayResult;
	private volatile int mircoPayStatus;
	private volatile int checkUpdateStatus;

	public static JniGameLib getInstance() {
		if (instance == null) {
			instance = new JniGameLib();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Call this on a thread that has a Looper, such as the main thread: the no-argument Handler
	 * constructor binds to the calling thread's Looper and throws if there is none.
	 */
	public void init(Context context) {
		this.context = context;
		// 在创建该Handler的线程上执行对GameLib的调用
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj carries the caller's JSON text and arg1 carries the update flag. The
				// codes skip from 265 to 272, and a what value with no case is dropped silently,
				// so any new code must match both its sender and this switch.
				switch (msg.what) {
				case 256:
					doCopyAssets();
					break;
				case 257:
					doCheckUpdate(msg.arg1);
					break;
				case 258:
					doLogin(msg.obj);
					break;
                case 259:
                    doMircoPay(msg.obj);
                    break;
				case 260:
					doRecharge(msg.obj);
					break;
				case 261:
					doUserCenter(msg.obj);
					break;
				case 262:
					doLogout(msg.obj);
					break;
				case 263:
					doInitChatroom(msg.obj);
					break;
				case 264:
					doOpenChatroom(msg.obj);
					break;
				case 265:
					doShowFloatIcon(msg.obj);
					break;
				case 272:
					doHideFloatIcon(msg.obj);
					break;
				case 273:
					doClearUserCenter(msg.obj);
					break;
				case 274:
					doClearChatroom(msg.obj);
					break;
				case 275:
					doClearRecharge(msg.obj);
					break;
				case 276:
					doOnPause(msg.obj);
					break;
				case 277:
					doOnResume(msg.obj);
					break;
				case 278:
					doQuitDeposit(msg.obj);
					break;
				case 279:
					doOnQuit(msg.obj);
					break;
				}
			}
		};
	}

	/**
	 * These passthroughs run on the caller's thread, not the Handler's, and each returns 0 when
	 * its platform is not registered.
	 */
	public int getLoginPlatformType() {
		return GameLib.getInstance().getLoginPlatformType();
	}

	public int getRechargePayType() {
		return GameLib.getInstance().getRechargePayType();
	}

	public int getRechargeMoneyType() {
		return GameLib.getInstance().getRechargeMoneyType();
	}

	/**
	 * Returns the terminal info serialized as JSON, or an empty string if toJson throws
	 * JSONException.
	 */
	public String getTerminalInfoStr() {

		String terminalStr = "";
		TerminalInfo terminalInfo = GameLib.getInstance().getTerminalInfo();
		try {
			terminalStr = terminalInfo.toJson();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return terminalStr;
	}

	/**
	 * Before GameLib.initSDK, the code is 0 and the version name and package name come back as
	 * empty strings.
	 */
	public int getVersionCode() {
		return GameLib.getInstance().getVersionCode(context);
	}

	public String getVersionName() {
		return GameLib.getInstance().getVersionName(context);
	}

	public String getPackageName() {
		return GameLib.getInstance().getPackageName(context);
	}

	/**
	 * Unlike getVersionName, this reaches CertUtil with no initialized check, so it answers even
	 * before initSDK.
	 */
	public String getSignHash() {
		return GameLib.getInstance().getSignHash(context);
	}

	/**
	 * Returns the external root folder joined with res, or an empty string if that lookup throws.
	 */
	public String getResourcePath() {
		return GameLib.getInstance().getResourcePath(context);
	}

	/**
	 * Reads Config directly and gives the same value GameLib.isDevBuild returns.
	 */
	public boolean isDevBuild() {
		return Config.isDevBuild();
	}

	public boolean hasThirdLogin() {
		return GameLib.getInstance().hasThirdLogin();
	}

	/**
	 * Setting 48 and clearing the old result before posting means a poll made before the Handler
	 * runs sees 48 and no result, not leftovers from the previous payment.
	 */
	public void mircoPay(String paramJson) {
		mircoPayStatus = 48;
		mircoPayResult = null;
		Message msg = Message.obtain();
		msg.what = 259;
		msg.obj = paramJson;
		handler.sendMessage(msg);

	}

	public int getMircoPayStatus() {
		return mircoPayStatus;
	}

	/**
	 * Empty string until event 50 stores a result, and also when toJson throws.
	 */
	public String getMircoPayResult() {
		String strResult = "";
		if (mircoPayResult != null) {
			try {
				strResult = mircoPayResult.toJson();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}

	/**
	 * Same pattern as mircoPay: status 64 and no result until the listener reports 65 or 66.
	 */
	public void recharge(String paramJson) {
		rechargeStatus = 64;
		rechargeResult = null;
		Message msg = Message.obtain();
		msg.what = 260;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public int getRechargeStatus() {
		return rechargeStatus;
	}

	public String getRechargeResult() {
		String strResult = "";
		if (rechargeResult != null) {
			try {
				strResult = rechargeResult.toJson();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}

	public void initChatroom(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 263;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void openChatroom(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 264;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	/**
	 * The boolean travels in arg1 as 1 for true and 0 for false, and doCheckUpdate decodes it with
	 * silence == 1. Status starts at 16 and is replaced by 17, 18 or 19 from the listener.
	 */
	public void checkUpdate(boolean silence) {
		checkUpdateStatus = 16;
		Message msg = Message.obtain();
		msg.what = 257;
		if (silence)
			msg.arg1 = 1;
		else
			msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	public int getCheckUpdateStatus() {
		return checkUpdateStatus;
	}

	/**
	 * Status starts at 32 with no result. GameLib replies 33 at once when no user center is
	 * registered, and only event 34 stores a LoginResult.
	 */
	public void login(String paramJson) {
		loginStatus = 32;
		loginResult = null;
		Message msg = Message.obtain();
		msg.what = 258;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public String getLoginResult() {
		String strResult = "";
		if (loginResult != null) {
			try {
				strResult = loginResult.toJson();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}

	public void logout(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 262;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void showFloatIcon(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 265;
		msg.obj = paramJson;
		handler.sendMessage(msg);

	}

	public void hideFloatIcon(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 272;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void userCenter(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 261;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void clearUserCenter(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 273;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void clearChatroom(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 274;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void clearRecharge(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 275;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	/**
	 * Status 80 with progress 0 marks a copy in progress; this call needs no payload, so it posts
	 * an empty message with code 256.
	 */
	public void copyAssets() {
		copyAssetsStatus = 80;
		copyAssetsProgress = 0;
		handler.sendEmptyMessage(256);
	}

	/**
	 * Changes only when events 86 or 87 arrive; otherwise it keeps its last value.
	 */
	public int getCopyAssetsProgress() {
		return copyAssetsProgress;
	}

	public int getCopyAssetsStatus() {
		return copyAssetsStatus;
	}

	public void onPause(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 276;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void onResume(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 277;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public boolean hasThirdQuitDeposit() {
		return GameLib.getInstance().hasThirdQuitDeposit();
	}

	public void quitDeposit(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 278;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	public void onQuit(String paramJson) {
		Message msg = Message.obtain();
		msg.what = 279;
		msg.obj = paramJson;
		handler.sendMessage(msg);
	}

	// private functions
	private void doMircoPay(Object object) {
	    // A null object skips parsing. A parse failure only prints its stack trace, and the
	    // payment still starts with the params object as it stands.
	    MircoPaymentParm params = new MircoPaymentParm();
	    if (object != null) {
            try {
                params.fromJson((String) object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		GameLib.getInstance().mircoPay(context, params,
				new MircoPaymentListener() {

					@Override
					public void onPayEvent(int eventType, MircoPaymentResult result) {
						// Only 49 and 50 change state. 49 is also the code GameLib sends when no
						// payment center is registered, and only 50 carries a result; any other
						// event leaves the status unchanged.
						switch (eventType) {
						case 49:
							mircoPayStatus = 49;
							break;
						case 50:
							mircoPayStatus = 50;
							mircoPayResult = result;
							break;
						default:
							break;
						}
					}
				});
	}

	private void doCheckUpdate(int silence) {
		GameLib.getInstance().checkUpdate(context, silence == 1,
				new UpdateListener() {
					@Override
					public void onUpdateEvent(int eventType) {
						// Events other than 17, 18 and 19 are ignored; 17 is also the code GameLib
						// sends when no update platform is registered.
						switch (eventType) {
						case 17:
							checkUpdateStatus = 17;
							break;
						case 18:
							checkUpdateStatus = 18;
							break;
						case 19:
							checkUpdateStatus = 19;
							break;
						}
					}

				});
	}

	private void doCopyAssets() {
		GameLib.getInstance().copyAssets(context, new AssetsCopyListener() {
			@Override
			public void onCopyResEvent(int eventType, int progress) {
				// Events 86 and 87 both keep the status at 80 and record the reported progress, so
				// a poll still sees the copy as running. Events 81 and 82 replace 80 without
				// touching progress, and any other event is ignored.
				switch (eventType) {
				case 81:
					copyAssetsStatus = 81;
					break;
				case 82:
					copyAssetsStatus = 82;
					break;
				case 86:
					copyAssetsStatus = 80;
					copyAssetsProgress = progress;
					break;
				case 87:
					copyAssetsStatus = 80;
					copyAssetsProgress = progress;
					break;
				}
			}
		});
	}

	private void doLogin(Object object) {
		// Starts as an empty map, so a post with no text still passes an empty map; otherwise the
		// map built by JsonMapUtil replaces it.
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().login(context, params, new LoginListener() {
			@Override
			public void onLoginEvent(int eventType, LoginResult result) {
				// 33 is also what GameLib reports when no user center is registered, and only 34
				// stores a result.
				switch (eventType) {
				case 33:
					loginStatus = 33;
					break;
				case 34:
					loginStatus = 34;
					loginResult = result;
					break;
				default:
					break;
				}
			}
		});
	}

	private void doRecharge(Object object) {
	    // Parses the same way as doMircoPay: a null object skips parsing and a JSONException is
	    // only printed.
	    RechargeParm params = new RechargeParm();
        if (object != null) {
            try {
                params.fromJson((String) object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		GameLib.getInstance().recharge(context, params,
				new RechargeListener() {
					@Override
					public void onRechargeEvent(int eventType, RechargeResult result) {
						// 65 is also GameLib's reply when no recharge platform is registered, and
						// only 66 stores a result.
						switch (eventType) {
						case 65:
							rechargeStatus = 65;
							break;
						case 66:
							rechargeStatus = 66;
							rechargeResult = result;
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Each remaining do method works the same way: it turns the text into a string map, or uses an
	 * empty map when none was posted, then calls the GameLib method for that action, which does
	 * nothing if its platform is not registered.
	 */
	private void doInitChatroom(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().initChatroom(context, params);
	}

	private void doOpenChatroom(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().openChatroom(context, params);
	}

	private void doUserCenter(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().userCenter(context, params);
	}

	private void doLogout(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().logout(context, params);
	}

	private void doShowFloatIcon(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().showFloatIcon(context, params);
	}

	private void doHideFloatIcon(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().hideFloatIcon(context, params);
	}

	private void doClearUserCenter(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().clearUserCenter(context, params);
	}

	private void doClearChatroom(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().clearChatroom(context, params);
	}

	private void doClearRecharge(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().clearRecharge(context, params);
	}

	/**
	 * GameLib passes pause on to the registered PlatformAction's prepare method.
	 */
	private void doOnPause(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().onPause(context, params);
	}

	/**
	 * Resume reaches PlatformAction.run.
	 */
	private void doOnResume(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().onResume(context, params);
	}

	/**
	 * Reaches PlatformAction.cleanup; hasThirdQuitDeposit reports whether that platform says it is
	 * available.
	 */
	private void doQuitDeposit(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().quitDeposit(context, params);
	}

	/**
	 * Reaches PlatformAction.finish.
	 */
	private void doOnQuit(Object object) {
		Map<String, String> params = new HashMap<String, String>();
		if (object != null) {
			params = JsonMapUtil.jsonToMap((String) object);
		}
		GameLib.getInstance().onQuit(context, params);
	}

}
