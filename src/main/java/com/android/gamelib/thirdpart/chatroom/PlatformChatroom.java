/*
 * Exposes chatroom init, open and clear operations, each forwarding to a protected hook and
 * discarding any exception without logging, so callers never learn that a hook failed.
 */
package com.android.gamelib.thirdpart.chatroom;

import android.content.Context;

import java.util.Map;

public abstract class PlatformChatroom {
	abstract protected void doInitChatroom(Context context, Map<String, String> input) throws Exception;
	abstract protected void doOpenChatroom(Context context, Map<String, String> input) throws Exception;
	abstract protected void doClear(Context context, Map<String, String> input) throws Exception;


	/**
	 * Nothing here checks that init ran before open or clear.
	 */
	public void initChatroom(Context context, Map<String, String> input) {
		try{
			doInitChatroom(context, input);
		}catch(Exception e){
		};
	}
	
	public void openChatroom(Context context, Map<String, String> input) {
		
		try{
			doOpenChatroom(context, input);
		}catch(Exception e){
		};
	}
	
	public void clearChatroom(Context context, Map<String, String> input) {
		
		try{
			doClear(context, input);
		}catch(Exception e){
		};
	}
}
