/*
 * Runs a two-step, server-driven payment. pay sends an order request listing the locally supported
 * pay types, and the reply leads to a second request for the chosen channel's pay details. That
 * second reply either pays at once or first shows a confirmation dialog. Registered channels are
 * kept by pay type and report back through notifyResult, which dismisses the progress dialog,
 * stores the outcome with both reporters and tells the listener. The per-payment fields are
 * overwritten by each accepted pay call, and network replies arrive on Handlers bound to the
 * looper of the thread that built this object.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtReq;
import com.android.gamelib.network.protocol.messages.GetOrderIdExtResp;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtReq;
import com.android.gamelib.network.protocol.messages.GetPlatformSmsOrderPayExtResp;
import com.android.gamelib.network.protocol.serializer.MessageTypes;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.transport.HttpSender;
import com.android.gamelib.util.AppInfo;
import com.android.gamelib.util.JsonMapUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MircoPaymentCenter {


	/**
	 * Assigned only in pay; getPayInfo and both dialogs read it, so the request flow depends on
	 * pay having run first.
	 */
	private	Context	context;
	
	/**
	 * Spinner kept from pay until a failure path or notifyResult dismisses it; each dismissal also
	 * nulls the field, so a later dismissal is skipped.
	 */
	private	ProgressDialog	dialog;

	private	MircoPaymentParm	parm;

	/**
	 * Keyed by getPaymentType; registerChannel rejects a second channel with the same key.
	 */
	private Map<Byte, MircoPaymentChannel> channels;

	private MircoPaymentListener listener;

	private PaymentReporter reporter;
	
	private PayEventReporter recorder;
	
	/**
	 * App order id from the first reply; it stays "" until then and goes to the event recorder and
	 * into the result.
	 */
	private	String	orderId = "";
	
	/**
	 * Pay order id from the second reply; onRealPayFail hands it to the payment reporter.
	 */
	private String 	payOrderId = "";
	
	private	boolean needConfirm = false;

	/**
	 * Taken from the order reply: realPay calls a channel only for 1, reports failure for 2, and
	 * reports success with amount 0 for any other value.
	 */
	private	int	payPolicy = 1;
	

	/**
	 * The context argument goes only to the reporters; the context field is set later, in pay.
	 */
	public MircoPaymentCenter(Context context) {
		
		this.reporter = new PaymentReporter(context);
		this.recorder = new PayEventReporter(context);
		
		this.channels = new HashMap<Byte, MircoPaymentChannel>();
	}

	// 生成UserAgent字符串
	public static String getUserAgent(Context context) {
		WebView webview = new WebView(context);
		String useragent = webview.getSettings().getUserAgentString();
		// Drops everything through the marker and the character after it, e.g. "Mozilla/5.0
		// (Linux; U; Android 4.0; zh-cn; GT-X Build)" becomes "GT-X Build)"; without the marker
		// the whole string is returned.
		int index = useragent.indexOf("zh-cn;");
		return index < 0 ? useragent : useragent.substring(index + 7);
	}

	private void realPay(final Context context, final byte channelId, final String payOrderId,
			final MircoPaymentParm parm, final Map<String, String> parms) {
		JRLogger.getInstance().reportEvent(getClass().getName() + " enter MircoPaymentCenter.realPay");

		if (this.payPolicy == 1) {

			try {
				// A missing channel makes get return null and the call throw, which ends in
				// onRealPayFail like any exception from the channel.
				MircoPaymentChannel channel = this.channels.get(channelId);
				channel.pay(context, payOrderId, parm, parms);

			} catch (Exception ex) {

				this.onRealPayFail(ex.getLocalizedMessage());
			}
		} else if( this.payPolicy == 2 ){
			
			// Both non-channel branches pass the parm field rather than the argument and report a
			// real amount of 0.
			this.notifyResult(false, payOrderId, this.parm, 0, new HashMap<String, String>() );
			
		} else {
			this.notifyResult(true, payOrderId, this.parm, 0, new HashMap<String, String>() );
		}
	}

	private void onGetOrderIdSuccess(Object body) {
		JRLogger.getInstance().reportEvent(getClass().getName() + " enter MircoPaymentCenter.onGetOrderIdSuccess");

		Packet message = (Packet) body;
		// A reply with any other message code, or a non-zero error code, is routed to
		// onGetOrderIdFail, which emits event 49.
		if (message.header.messageCode == MessageTypes.typeOf(GetOrderIdExtResp.class)) {
			GetOrderIdExtResp resp = (GetOrderIdExtResp) message.body;
			if (resp.getErrorCode() != 0) {
				this.onGetOrderIdFail("resp.getErrorCode()=" + resp.getErrorCode());
			} else {
				this.orderId = resp.getOrderId();
				// Any non-zero confirm flag means the user must approve in a dialog before the
				// channel is called.
				if( resp.getConfirm() == 0 )
					this.needConfirm = false;
				else 
					this.needConfirm = true;
				this.payPolicy = resp.getPayPolicy();

				JRLogger.getInstance().reportEvent("GetOrderIdExtReq success,single order id=" + this.orderId + ", NeedConfirm=" + this.needConfirm 
						+ ", PayPolicy=" + resp.getPayPolicy() + ", channel=" + resp.getRealPayType());
				JRLogger.getInstance().printLog("GetOrderIdExtReq success,single order id=" + this.orderId + ", NeedConfirm=" + this.needConfirm 
						+ ", PayPolicy=" + resp.getPayPolicy() + ", channel=" + resp.getRealPayType());
				
				byte channelId = resp.getRealPayType();
				// The second request; its reply is delivered through payInfoHandler.
				getPayInfo(this.orderId, channelId);
			}
		} else {
			this.onGetOrderIdFail("message.head.code=" + message.header.messageCode);
		}
	}

	private void onGetOrderIdFail(String reason) {
		JRLogger.getInstance().reportEvent(getClass().getName() + " enter MircoPaymentCenter.onGetOrderIdFail");
		if( this.dialog != null ){
			this.dialog.dismiss();
			this.dialog = null;
		}
		JRLogger.getInstance().printLog("get orderId fail:" + reason );
		if (listener != null)
			listener.onPayEvent(49, null);
	}

	/**
	 * Any exception while building or sending goes to onGetPayInfoFail, which dismisses the dialog
	 * and emits event 49 without recording a failed event.
	 */
	private	void getPayInfo(String orderId, byte channelId){
		JRLogger.getInstance().reportEvent(getClass().getName() + " enter MircoPaymentCenter.getPayInfo");
		try{
			HttpSender sender = new HttpSender(2, Config.isDevBuild());
			GetPlatformSmsOrderPayExtReq req = new GetPlatformSmsOrderPayExtReq();
			req.setTerminalInfo(AppInfo.getTerminalInfo());
			req.setAppOrderId(orderId);
			req.setPayType(channelId);
			req.setAppUserId("");
			req.setRequestPayAmount(this.parm.getRequestPayAmount() );
			

			JSONObject extra = new JSONObject();
			// The user agent and device brand travel as one JSON string in the request's parameter
			// field.
			extra.put("ua", MircoPaymentCenter.getUserAgent(this.context));
			extra.put("phoneCompany", Build.BRAND);///手机品牌
			req.setParameterJson(extra.toString());

			sender.send(req, payInfoHandler);
		}catch(Exception ex){
			this.onGetPayInfoFail(ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Pay types 4, 5 and 6 each become 7, but only when the provider name is "1", "2" or "3"
	 * respectively. For example, channels 3 and 5 with provider "2" give [3, 7], while provider
	 * "1" drops the type-5 channel and gives [3]. A registered type-7 channel alongside a matching
	 * 4, 5 or 6 puts 7 in twice. The order follows HashMap iteration.
	 */
	private	byte[] getSupportedPayTypes(){
		List<Byte> byteList = new ArrayList<Byte>();
		Iterator<MircoPaymentChannel> it = this.channels.values().iterator();
		while( it.hasNext() ){
			MircoPaymentChannel ch = it.next();
			if( ch.getPaymentType() == 4){
				if( AppInfo.getTerminalInfo().getProvidersName().equals("1"))
					byteList.add((byte) 7);
				
			}else if( ch.getPaymentType() == 5){
				if( AppInfo.getTerminalInfo().getProvidersName().equals("2"))
					byteList.add((byte) 7);
				
			}else if( ch.getPaymentType() == 6){
				if( AppInfo.getTerminalInfo().getProvidersName().equals("3"))
					byteList.add((byte) 7);
			}else{
				byteList.add(ch.getPaymentType() );
			}
		}
		
		byte[] result = new byte[byteList.size()];
		for(int i=0; i<result.length; i++)
			result[i] = byteList.get(i).byteValue();
		return result;
	}

	private void onGetPayInfoSuccess(Object body) {

		JRLogger.getInstance().reportEvent(getClass().getName() + " enter MircoPaymentCenter.onGetPayInfoSuccess");
		
		// The spinner from pay is replaced by a fresh one that stays up through the confirmation
		// dialog until a result or a failure dismisses it.
		if( this.dialog != null ){
			this.dialog.dismiss();
			this.dialog = null;
		}
		
		this.dialog = new ProgressDialog( this.context );
		this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.dialog.setMessage("正在加载，请稍候...");
		this.dialog.setCancelable(false);
		this.dialog.show();

		try {
			Packet message = (Packet) body;
			if (message.header.messageCode == MessageTypes.typeOf(GetPlatformSmsOrderPayExtResp.class)) {
				final GetPlatformSmsOrderPayExtResp resp = (GetPlatformSmsOrderPayExtResp) message.body;
				
				// Stored before the error check, so onRealPayFail reports this id even when the
				// reply carries an error.
				this.payOrderId = resp.getPayOrderId();
				JRLogger.getInstance().printLog("GetPayInfoSuccess, pay channel=" + resp.getRealPayType()+ ", PayOrderId=" + this.payOrderId );
				if (resp.getErrorCode() != 0) {

					this.onRealPayFail("resp.getErrorCode()=" + resp.getErrorCode());

				} else {
					
					if( !this.channels.containsKey(resp.getRealPayType()) ){
						this.onRealPayFail("pay channel " + resp.getRealPayType() + " not found" );
					}else{
						
						JRLogger.getInstance().reportEvent("pay channel found");
						
						final Map<String, String> parms = new HashMap<String, String>();
						// A null or empty channel config fails before any channel is called.
						if( resp.getRealPayTypeJsonConfig() == null || resp.getRealPayTypeJsonConfig().length() == 0 ){
							
							this.onRealPayFail("pay config is null");
							
						}else{
							
							parms.putAll(JsonMapUtil.jsonToMap(resp
									.getRealPayTypeJsonConfig()));
							
							JRLogger.getInstance().reportEvent(" get pay config success");
							if( !this.needConfirm ){
								JRLogger.getInstance().reportEvent(" pay without confirm");
								JRLogger.getInstance().printLog("pay without confirm");
								realPay(context, resp.getRealPayType(), resp.getPayOrderId(), this.parm, parms);
							} else {
								JRLogger.getInstance().reportEvent(" pay with confirm");
								JRLogger.getInstance().printLog("pay with confirm");

								// Confirm mode requires the notify message to contain the
								// placeholder "N.NN元"; otherwise the payment fails without showing
								// a dialog.
								if( this.parm.getNotifyMsg() == null || this.parm.getNotifyMsg().length() == 0 || !this.parm.getNotifyMsg().contains("N.NN元") ){
									this.onRealPayFail("pay message or N.NN not set");
								}else{
									String sMsg = this.parm.getNotifyMsg();
									
									DecimalFormat payAmountFormat = new DecimalFormat("#######0.00");
									// The amount is in hundredths: 150 formats as "1.50", 5 as
									// "0.05" and 123456 as "1234.56", and that text replaces the
									// placeholder.
									String sAmount = payAmountFormat.format(this.parm.getRequestPayAmount()/100.0f);
									sMsg = sMsg.replace("N.NN元", sAmount + "元");
									AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
									builder.setMessage(sMsg);
									builder.setTitle("提示");
									// The dialog cannot be cancelled or dismissed by an outside
									// touch, so the flow ends only through one of these two
									// buttons.
									builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											JRLogger.getInstance().reportEvent(
													getClass().getName() + " user confirm");
											// Reads the context and parm fields when the button is
											// clicked, so a pay call made meanwhile would change
											// what is paid.
											realPay(MircoPaymentCenter.this.context, resp.getRealPayType(),
													resp.getPayOrderId(),
													MircoPaymentCenter.this.parm, parms);
										}
									});

									builder.setNegativeButton("取消",
											new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													onRealPayFail("user cancel");
												}
											});
									AlertDialog d = builder.create();
									d.setCanceledOnTouchOutside(false);
									d.setCancelable(false);
									d.show();
								}							
							}
							
						}

					}
				}
			} else {
				this.onGetPayInfoFail("message.head.code=" + message.header.messageCode);
			}
		} catch (Exception ex) {
			// Exceptions here, including config parsing errors, go to onRealPayFail, which also
			// records a failed event.
			this.onRealPayFail(ex.getLocalizedMessage());
		}
	}

	private void onGetPayInfoFail(String reason) {
		JRLogger.getInstance().reportEvent("onGetPayInfoFail:" + reason);
		JRLogger.getInstance().printLog("onGetPayInfoFail:" + reason);

		if( this.dialog != null ){
			this.dialog.dismiss();
			this.dialog = null;
		}

		if (this.listener != null){
			this.listener.onPayEvent(49, null);
		}
	}

	/**
	 * Unlike the other two failure paths, this one also stores a failed event with both reporters,
	 * at amount 0, using whichever orderId and payOrderId are set so far.
	 */
	private void onRealPayFail(String reason) {
		JRLogger.getInstance().reportEvent("onRealPayFail:" + reason);
		JRLogger.getInstance().printLog("onRealPayFail:" + reason);
		
		if( this.dialog != null ){
			this.dialog.dismiss();
			this.dialog = null;
		}

		if (this.listener != null){
			this.listener.onPayEvent(49, null);
		}	
		
		this.recorder.savePayEvent(orderId, 0, false);
		this.reporter.saveEvent(payOrderId, 0, false);
	}

	public void pay(final Context context, final MircoPaymentParm parm, MircoPaymentListener listener) {
		JRLogger.getInstance().reportEvent(" enter MircoPaymentCenter.pay");
		
		if( this.reporter == null )
			this.reporter = new PaymentReporter(context);

		// A zero or negative amount is rejected with event 49 before any field changes, so
		// context, listener and parm keep their earlier values.
		if (parm.getRequestPayAmount() <= 0) {

			if (listener != null)
				listener.onPayEvent(49, null);
		} else {
			this.context = context;
			this.listener = listener;
			this.parm = parm;

			this.dialog = new ProgressDialog( this.context );
			this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.dialog.setMessage("正在加载，请稍候...");
			this.dialog.setCancelable(false);
			this.dialog.show();

			try {
				HttpSender sender = new HttpSender(1, Config.isDevBuild());
				GetOrderIdExtReq req = new GetOrderIdExtReq();
				req.setTermInfo(AppInfo.getTerminalInfo());
				req.setProductId(parm.getProductId());
				req.setQuantity(parm.getProductQuantity());
				req.setInternalPayCode("");
				req.setExternalPayCode("");
				req.setRequestPayAmount(parm.getRequestPayAmount());
				// The list is built from the channels registered at this moment, so channels must
				// be registered before pay.
				req.setClientSupportPayTypeList(this.getSupportedPayTypes());
				sender.send(req, orderIdHandler);
				
				String payTypes = "";
				// Builds text such as "3,7," used only in the log line below.
				byte[] bytes = req.getClientSupportPayTypeList();
				for( byte b:bytes)
					payTypes+=b + ",";
				
				JRLogger.getInstance().printLog(getClass().getName() + " GetOrderIdExtReq paychannels = " + payTypes  
						+ ",appid=" + req.getTermInfo().getAppId() + ",channel=" + req.getTermInfo().getChannelId() );
				
			} catch (Exception ex) {

				this.onGetOrderIdFail(ex.getMessage());
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the center; what 1
	 * is treated as failure, 2 as success, and other codes are ignored.
	 */
	private Handler payInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				onGetPayInfoFail("Connection fail");
				break;
			case 2:
				onGetPayInfoSuccess(msg.obj);
				break;
			}
		}
	};

	private Handler orderIdHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				onGetOrderIdFail("network fail");
				break;
			case 2:
				onGetOrderIdSuccess(msg.obj);
				break;
			}
		}
	};

	/**
	 * The back-reference lets the channel's onPayReuslt reach notifyResult; a duplicate type
	 * throws before the channel is touched or stored.
	 */
	public void registerChannel(MircoPaymentChannel channel) throws Exception {

		if (this.channels.containsKey(channel.getPaymentType())) {
			throw new Exception("duplicate pay channel type " + channel.getPaymentType());
		} else {
			channel.setMircoPaymentCenter(this);
			this.channels.put(channel.getPaymentType(), channel);
		}
	}

	/**
	 * Called by channels through onPayReuslt and by realPay; payParm is not read. The listener
	 * gets event 50 on success and 49 on failure, both carrying a result built from these
	 * arguments and orderId.
	 */
	protected	void	notifyResult(boolean isSuccess, final String platformOrderId, 
			final MircoPaymentParm payParm, final int realPayAmount, Map<String, String> customRetData ){
		
		if( this.dialog != null ){
			this.dialog.dismiss();
			this.dialog = null;
		}
		
		// The payment reporter is keyed by the platform id passed in, while the event recorder
		// uses the app orderId.
		this.reporter.saveEvent( platformOrderId, realPayAmount, isSuccess);
		this.recorder.savePayEvent(orderId, realPayAmount, isSuccess);

		MircoPaymentResult result = new MircoPaymentResult();
		result.setPlatformOrderId(platformOrderId);
		result.setAppOrderId(this.orderId);
		result.setPayAmount(realPayAmount);
		result.setCustomRet(customRetData);

		if (this.listener != null) {
			if (isSuccess){
				this.listener.onPayEvent(50, result);
			} else {
				this.listener.onPayEvent(49, result);
			}
		}
	}
}
