/*
 * Template for update checks: startUpdate delegates to a subclass's doCheckUpdate and logs, rather
 * than propagates, any exception thrown during that call.
 */
package com.android.gamelib.thirdpart.update;

import android.content.Context;

import com.android.gamelib.Logger.JRLogger;

public abstract class PlatformUpdate {
	
	protected abstract void doCheckUpdate(Context act, boolean showDialog, UpdateListener updateListener);

	public void startUpdate(Context activity, boolean showDialog, UpdateListener updateListener) {
		try {
			doCheckUpdate(activity, showDialog, updateListener);
		} catch (Exception e) {
			JRLogger.getInstance().printLog("startCheckUpdate fail:" + e.getMessage());
		}
	}
}
