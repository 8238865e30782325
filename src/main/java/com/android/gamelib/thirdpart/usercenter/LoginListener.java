/*
 * Callback for login events, carrying an event type and a result.
 */
package com.android.gamelib.thirdpart.usercenter;

/**
 * 登录事件：33失败，34成功
 */
public interface LoginListener {
	void onLoginEvent(int eventType, LoginResult result);
}
