/*
 * Stores each payment outcome as a signed event in a local database. A background thread resends
 * all stored events to the server about once a minute until each is acknowledged. saveEvent stores
 * an event and then wakes or restarts that thread, while the Handler deletes events for the pay
 * order id each reply echoes. Events whose signature fails to verify are deleted unsent.
 */
package com.android.gamelib.thirdpart.mircopayment;

import android.content.Context;
import android.os.Handler;

import com.android.gamelib.Logger.JRLogger;
import com.android.gamelib.config.Config;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultReq;
import com.android.gamelib.network.protocol.messages.SmsPlatformPayResultResp;
import com.android.gamelib.network.protocol.serializer.MessageTypes;
import com.android.gamelib.network.protocol.serializer.Packet;
import com.android.gamelib.network.transport.HttpSender;

import java.util.ArrayList;
import java.util.UUID;

class PaymentReporter {


	private MircoPayDbHelper store;
	
	private ReportThread thread;
	
	
	/**
	 * The handler field is initialised before this body runs, so it exists by the time the thread
	 * first sends.
	 */
	protected PaymentReporter(Context context){
		this.store = new MircoPayDbHelper(context);

		thread = new ReportThread();
		thread.start();
	}
	
	protected void saveEvent(String payOrderId, int realPayAmount, boolean payResult){
		try{
			PayEvent event = new PayEvent();
			event.setEventId(UUID.randomUUID().toString());
			event.setPayOrderId(payOrderId);
			event.setRealPayAmount(realPayAmount);
			// Status 1 marks success and 2 failure, copied into the request's pay status byte.
			if( payResult )
				event.setPayStatus(1);
			else
				event.setPayStatus(2);
			event.setExternalRetCode("");
			// Signed after every field is set; each pass checks stored events with verifySignature
			// before sending.
			event.generateSignature();
			
			this.store.saveEvent(event);
			
			// Interrupting the sleeping thread raises InterruptedException inside its loop, where
			// it is swallowed, so the next pass starts at once and sends the new event without
			// waiting out the minute.
			if( thread == null || !thread.isAlive() ){
				thread = new ReportThread();
				thread.start();
			}else {
				thread.interrupt();
			}

		}catch(Exception e){
			
		}
	}
	

	private void onReportResponse(Object body) {
		try {
			Packet message = (Packet) body;
			if (message.header.messageCode == MessageTypes.typeOf(SmsPlatformPayResultResp.class)) {
				SmsPlatformPayResultResp resp = (SmsPlatformPayResultResp) message.body;
				// Deletion uses the pay order id the server echoes; a null or empty id leaves the
				// event stored for the next pass.
				if (resp.getPayOrderId() != null && resp.getPayOrderId().length() > 0 ) {
					this.store.deleteEvent( resp.getPayOrderId() );
					JRLogger.getInstance().printLog("delete pay event " + resp.getPayOrderId() );
				}
			}
		} catch (Exception ex) {
		}
	}
	
	class ReportThread extends Thread{
		
		private HttpSender sender;
		
		protected ReportThread(){
			this.sender = new HttpSender(2, Config.isDevBuild());
		}
		
		public void run(){
			// Each pass resends every stored event, including ones sent but not yet acknowledged;
			// an exception skips the rest of the pass and the sleep, so the loop restarts
			// immediately.
			while(true){
				try{
					ArrayList<PayEvent> events = store.loadEvents();
					JRLogger.getInstance().printLog(
							"payment total events count=" + events.size() );

					for(int i=0; i<events.size(); i++ ){
						
						PayEvent event = events.get(i);
						if( event.verifySignature() ){
							SmsPlatformPayResultReq req = new SmsPlatformPayResultReq();
							req.setPayOrderId( event.getPayOrderId() );
							req.setPayStatus( (byte)event.getPayStatus() );
							req.setRealPayAmount(event.getRealPayAmount());
							req.setExternalRetCode(event.getExternalRetCode());
							
							sender.send(req, handler);
							JRLogger.getInstance().printLog("send payment event " + event.getPayOrderId() );
						}else{
							JRLogger.getInstance().printLog("MircoPayReport check payment signature fail");
							store.deleteEvent( event.getPayOrderId() );
						}
					}
					
					Thread.sleep(60000);
				}catch(Exception e){
				}
			}
		}
		
	}
	
	/**
	 * Only what 2 is handled; any other code, including 1, leaves the event stored for resending.
	 */
	private	Handler handler = new Handler(){
		public	void	handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
			case 2:
				onReportResponse(msg.obj);//服务器已收到订单报告通知
				break;
			}			
		}
	};
}
