/*
 * Base class for a platform user-center integration. Subclasses implement the do* hooks, and each
 * public wrapper calls one of them, catching any exception and printing its stack trace instead of
 * letting it propagate; wrappers that return a value return false in that case. Login is split in
 * two: login stores the listener and runs doLogin, and the subclass later reports the outcome
 * through onLoginReuslt, which turns it into a listener event. The listener field is shared state,
 * so login must run before onLoginReuslt, and each new login replaces the previous listener.
 */
package com.android.gamelib.thirdpart.usercenter;

import android.content.Context;

import java.util.Map;

public abstract class PlatformUserCenter {

	protected abstract void doLogin(Context act,
                                    Map<String, String> customParam) throws Exception;

	protected abstract void doClear(Context act,
                                    Map<String, String> customParam) throws Exception;

	protected abstract boolean doHideFloatIcon(Context act,
                                               Map<String, String> customParam) throws Exception;

	protected abstract boolean doLogout(Context act,
                                        Map<String, String> customParam) throws Exception;

	protected abstract boolean doOpenUserCenter(Context act,
                                                Map<String, String> customParam) throws Exception;

	protected abstract boolean doShowFloatIcon(Context act,
                                               Map<String, String> customParam) throws Exception;

	private LoginListener loginListener;

	public abstract int getPlatformCode();

	public void clearUserCenter(Context act,
                                Map<String, String> customParam) {
		try {
			doClear(act, customParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hideFloatIcon(Context act, Map<String, String> customParam) {
		boolean result = false;
		try {
			result = doHideFloatIcon(act, customParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void login(Context act, Map<String, String> customParam,
                      LoginListener l) {
		// Stored before doLogin runs so that a subclass calling onLoginReuslt during or after
		// doLogin reaches this listener.
		loginListener = l;
		try {
			doLogin(act, customParam);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception from doLogin is reported as event code 33 with no result, the same code
			// onLoginReuslt sends when loginSuc is false.
			loginListener.onLoginEvent(33, null);
		}

	}

	public boolean logout(Context act, Map<String, String> customParam) {
		boolean result = false;
		try {
			result = doLogout(act, customParam);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Called by subclasses once the platform login finishes; on success the four values are copied
	 * into a new LoginResult sent with code 34.
	 */
	protected void onLoginReuslt(boolean loginSuc, String thirdUserId,
                                 String thirdUserToken, String thirdUserSecurityKey,
                                 Map<String, String> customRet) {
		if (loginSuc) {
			LoginResult result = new LoginResult();
			result.setCustomRet(customRet);
			result.setThirdUserId(thirdUserId);
			result.setThirdUserToken(thirdUserToken);
			result.setThirdUserSecurityKey(thirdUserSecurityKey);
			loginListener.onLoginEvent(34, result);
		} else {
			loginListener.onLoginEvent(33, null);
		}
	}

	public boolean openUserCenter(Context act, Map<String, String> customParam) {
		boolean result = false;
		try {
			result = doOpenUserCenter(act, customParam);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean showFloatIcon(Context act, Map<String, String> customParam) {
		boolean result = false;
		try {
			result = doShowFloatIcon(act, customParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
