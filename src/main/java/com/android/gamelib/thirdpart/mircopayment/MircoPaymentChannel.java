/*
 * Base for one payment channel. The center calls pay with the platform order id and the parsed
 * channel config, and the channel reports the outcome through onPayReuslt. That method forwards to
 * the center set at registration.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.Context;

import java.util.Map;

abstract public class MircoPaymentChannel {
	private MircoPaymentCenter center;
	
	/**
	 * Requires registerChannel to have run first; until then center is null.
	 */
	protected void onPayReuslt(boolean isSuccess, final String platformOrderId, final MircoPaymentParm payParm, 
			final int realPayAmount, Map<String, String> customRetData){
		center.notifyResult(isSuccess, platformOrderId, payParm, realPayAmount, customRetData);
	}
	
	abstract public void pay(Context context, String orderId, final MircoPaymentParm payParm, Map<String, String> parms)
			throws Exception;
	
	abstract public byte getPaymentType();
	
	public void setMircoPaymentCenter(MircoPaymentCenter center){
		this.center = center;
	}
}
