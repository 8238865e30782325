/*
 * Base class for a payment channel. recharge builds a pay request from RechargeParm, app info and
 * the subclass's money and pay types, shows a progress dialog and sends the request. The reply
 * arrives on resultHandler, which dismisses the dialog and either reports failure to the listener
 * or unpacks the reply into a string map for the subclass's doRecharge. The subclass reports the
 * final outcome through onRechargeReuslt, which passes 66 for success or 65 for failure to the
 * listener. recharge must be called first, because it sets the listener, context and parameters
 * that the later steps read.
 */
package com.android.gamelib.thirdpart.recharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.network.protocol.messages.AliPayReq;
import com.android.gamelib.network.protocol.messages.AliPayResp;
import com.android.gamelib.network.protocol.messages.DanglePayResp;
import com.android.gamelib.network.protocol.messages.PayReq;
import com.android.gamelib.network.protocol.messages.PayResp;
import com.android.gamelib.network.protocol.objects.PayInfo;
import com.android.gamelib.network.protocol.serializer.MessageTypes;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.transport.HttpSender;
import com.android.gamelib.util.AppInfo;
import com.android.gamelib.util.JsonMapUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class PlatformRecharge {
	/**
	 * The listener, rechargeParm, progressDialog and context are all set by recharge and are read
	 * by the reply and result steps.
	 */
	private RechargeListener listener;
	
	private RechargeParm rechargeParm;
	private ProgressDialog progressDialog;
	private Context context;
	
	/**
	 * Used both when building or sending the request throws and when the handler gets what == 1;
	 * the listener gets 65 with a null result.
	 */
	private void onGetRechargeInfoFail() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		JRLogger.getInstance().printLog("get recharge info fail");
		
		if (listener != null) {
			listener.onRechargeEvent(65, null);
		}
	}
	
	/**
	 * Chooses by the reply's message code. AliPayResp fills two keys, DanglePayResp fills one, and
	 * PayResp copies its JSON pairs. Each then goes to doRecharge with the reply's pay order id.
	 */
	private void onGetRechargeInfoSuccess(Object object) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			Packet packet = (Packet)object;
			Map<String,String> rechargeMap = new HashMap<String,String>();
			
			if (packet.header.messageCode == MessageTypes.typeOf(AliPayResp.class)) {
				AliPayResp aliResp = (AliPayResp)packet.body;
				rechargeMap.put("ALIPAY_PAYINFO_KEY", aliResp.getAliSignOrderInfo());
				rechargeMap.put("ALIPAY_SIGNKEY_KEY", aliResp.getAliPublicKey());
				
				JRLogger.getInstance().printLog("get recharge info success,use alipay , pay orderid = " + aliResp.getPayOrderId());
				doRecharge(this.context, rechargeParm, aliResp.getPayOrderId(), rechargeMap);
			}
			else if (packet.header.messageCode == MessageTypes.typeOf(DanglePayResp.class)) {
				DanglePayResp danglePayResp = (DanglePayResp)packet.body;
				rechargeMap.put("DANGLEPAYVERSTRING_KEY", danglePayResp.getDangLePayVerString());
				
				JRLogger.getInstance().printLog("get recharge info success,use dangle pay , pay orderid = " + danglePayResp.getPayOrderId());
				doRecharge(this.context, rechargeParm, danglePayResp.getPayOrderId(), rechargeMap);
			}
			else if (packet.header.messageCode == MessageTypes.typeOf(PayResp.class)) {
				PayResp payResp = (PayResp)packet.body;
				
				JRLogger.getInstance().printLog("get recharge info success,use common pay , pay orderid = " + payResp.getPayOrderId() + ",money type=" + payResp.getMoneyType());
				// PayResp carries its channel data as a JSON string, which is flattened into the
				// map.
				rechargeMap.putAll(JsonMapUtil.jsonToMap(payResp.getPayJson()));
				doRecharge(this.context, rechargeParm, payResp.getPayOrderId(), rechargeMap);
			}
			else {
				// A reply of none of the three types is reported as failure.
				listener.onRechargeEvent(65, null);
				
				JRLogger.getInstance().printLog("get recharge info success, but pay channel not found");
				listener.onRechargeEvent(65, null);
			}
		}
		catch(Exception e) {
			// Any exception here is reported to the listener as failure, whether from a wrong
			// cast, a null field or a failing doRecharge.
			JRLogger.getInstance().printLog("process get recharge info resp fail:" + e.getMessage());
			listener.onRechargeEvent(65, null);
		}
	}
	
	/**
	 * The handler binds to the looper of the thread that constructs this object, and replies are
	 * handled on that thread.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// what 1 marks a failed request; what 2 carries the reply Packet in obj.
			case 1:
                onGetRechargeInfoFail();
				break;
			case 2:
				onGetRechargeInfoSuccess(msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * The subclass starts its own payment with the reply data and is expected to finish by calling
     * onRechargeReuslt.
     */
    protected abstract void doRecharge(Context context, RechargeParm rechargeParm, String payOrderId, Map rechargeMap) throws Exception;
    public abstract byte getMoneyType();
    public abstract byte getPayType();
    protected abstract void doClear(Context context,Map<String,String> customMap) throws Exception;
    /**
     * Tags the result with the app order id from the last recharge call; customMap is passed on
     * unchanged.
     */
    protected void onRechargeReuslt(boolean recharge, Map customMap) {
    	JRLogger.getInstance().printLog("onRechargeReuslt recharge=" + recharge);
    	RechargeResult rechargeResult = new RechargeResult();
    	rechargeResult.setAppOrderId(this.rechargeParm.getAppOrderId());
    	rechargeResult.setCustomRet(customMap);
    	if (recharge) {
    		listener.onRechargeEvent(66, rechargeResult);
    	}
    	else {
    		listener.onRechargeEvent(65, rechargeResult);
    	}
    }
    
    /**
     * An exception from doClear is printed and not rethrown.
     */
    public void clearRecharge(Context context,Map<String,String> customMap) {
    	try {
    		doClear(context, customMap);
    	}catch(Exception e) { 
    		e.printStackTrace();
    	}
    }
    
    public void recharge(Context context, RechargeParm parm, RechargeListener listener) {
    	this.listener = listener;
    	this.context = context;
    	this.rechargeParm = parm;
    	
    	// The dialog cannot be cancelled, so it stays up until a reply or failure dismisses it.
    	progressDialog = new ProgressDialog(context);  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		progressDialog.setMessage("\u6b63\u5728\u542f\u52a8\u652f\u4ed8\uff0c\u8bf7\u7a0d\u5019...");
		progressDialog.setCancelable(false);
		progressDialog.show();
    	
		try {
			Object pay;
			PayInfo payInfo = new PayInfo();
			payInfo.setAppUserId(parm.getAppUserId());
			payInfo.setThirdUserId(parm.getThirdUserId());
			payInfo.setThirdUserToken(parm.getThirdUserToken());
			payInfo.setAppOrderId(parm.getAppOrderId());
			payInfo.setAppId(AppInfo.getConfig().getAppId());
			payInfo.setAppVersion((short)AppInfo.getVersionCode(context));
			payInfo.setAppVersionDetail(AppInfo.getVersionName(context));
			payInfo.setChannelId(AppInfo.getConfig().getChannelId());
			payInfo.setProductId(parm.getProductId());
			payInfo.setProductName(parm.getProductName());
			// rechargeAmount is held in 分, and the integer division drops the remainder, so 1999
			// becomes 19.
			payInfo.setTotalPrice(parm.getRechargeAmount() / 100);
			payInfo.setMoneyType(getMoneyType());
			payInfo.setPayType(getPayType());
			payInfo.setSign(parm.getSign());
            payInfo.setProductDesc(parm.getPayDesc());
            payInfo.setZoneId(parm.getZoneId());
			// Alipay gets its own request type; every other money type uses a generic PayReq.
			switch(this.getMoneyType()) {
			// Alipay money type
			case 101:
				AliPayReq aliPayReq = new AliPayReq();
				aliPayReq.setPayInfo(payInfo);
				pay = aliPayReq;
				break;
			default:
				PayReq payReq = new PayReq();
				payReq.setPayInfo(payInfo);
				pay = payReq;
				break;
			}
			
			// The reply, or a failure, is delivered to resultHandler.
			HttpSender sender = new HttpSender(3, Config.isDevBuild());
			sender.send(pay, resultHandler);
		}
		catch(Exception e) {
			onGetRechargeInfoFail();
		}
    }
    
    /**
     * The context argument is ignored; all state is set by recharge.
     */
    public PlatformRecharge(Context context) {
    }
}
