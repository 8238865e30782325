/*
 * Callback for recharge events, carrying an event type and a result.
 */
package com.android.gamelib.thirdpart.recharge;

/**
 * 充值事件：65失败，66成功
 */
public interface RechargeListener {
	void onRechargeEvent(int eventType, RechargeResult result);
}
