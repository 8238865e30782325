/*
 * Callback for micro-payment events, carrying an event type and a result.
 */
package com.android.gamelib.thirdpart.mircopayment;

/**
 * 小额支付事件：49失败，50成功
 */
public interface MircoPaymentListener {
	void onPayEvent(int eventType, MircoPaymentResult result);
}
