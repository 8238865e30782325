/*
 * Wraps a platform action in prepare, run, finish and cleanup steps plus an availability check.
 * Each public method calls one protected hook and prints any exception's stack trace instead of
 * passing it on. The class enforces no order among these calls, so callers decide it.
 */
package com.android.gamelib.thirdpart.action;

import android.content.Context;

import java.util.Map;

public abstract class PlatformAction {

	abstract protected void doPrepare(Context context, Map<String, String> input) throws Exception;
	abstract protected void doRun(Context context, Map<String, String> input) throws Exception;
	abstract protected void doFinish(Context context, Map<String, String> input) throws Exception;
	abstract protected void doCleanup(Context context, Map<String, String> input) throws Exception;
	abstract protected boolean doIsAvailable() throws Exception;

	public void prepare(Context context, Map<String, String> input){
		try{
			doPrepare(context, input);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void run(Context context, Map<String, String> input){
		try{
			doRun(context, input);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public void finish(Context context, Map<String, String> input){
		try{
			doFinish(context, input);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void cleanup(Context context, Map<String, String> input){
		try{
			doCleanup(context, input);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * An exception from the hook counts as unavailable, so callers see false rather than a
	 * failure.
	 */
	public boolean isAvailable() {
		try{
			return doIsAvailable();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}


}
