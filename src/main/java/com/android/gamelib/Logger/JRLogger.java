/*
 * Wraps a class that is looked up by name and called only through reflection, so reporting works
 * when that class is present and quietly does nothing otherwise, because every call catches its
 * own exceptions. The lazily created shared instance also decides whether printLog writes to
 * logcat.
 */
package com.android.gamelib.Logger;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.gamelib.config.Config;

import java.io.File;
import java.lang.reflect.Method;

public class JRLogger {

	private static JRLogger instance = null;
	private boolean devMode = false;

	private Method onPauseMethod, onResumeMethod, onEventMethod,
			onCustomLogMethod;

	private Class lotuseedClass;

	private JRLogger() {
		try {
			// Computed before the class lookup, so dev mode still holds even when the lookup
			// throws and the rest of this block is skipped.
			devMode = hasDevFlagFile();

			lotuseedClass = Class.forName("com.lotuseed.android.Lotuseed");

			onPauseMethod = lotuseedClass.getMethod("onPause", Context.class);
			onResumeMethod = lotuseedClass.getMethod("onResume", Context.class);
			onEventMethod = lotuseedClass.getMethod("onEvent", String.class);
			onCustomLogMethod = lotuseedClass.getMethod("onCustomLog",
					String.class);
		} catch (Exception e) {

		}
	}

	/**
	 * 检查开发者标识文件
	 */
	private boolean hasDevFlagFile() {
		try {
			// Only a regular file with this fixed name under the external storage root turns dev
			// mode on; a directory with that name does not.
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "qwert" + ".qw");
			if (file.isFile() && file.exists()) {
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	public static JRLogger getInstance() {
		if (instance == null) {
			instance = new JRLogger();
		}
		return instance;
	}

	public void initLogger(Context context) {
		try {
			Method method = lotuseedClass.getMethod("init", Context.class);
			method.invoke(lotuseedClass, context);

			method = lotuseedClass.getMethod("onCrashLog");
			method.invoke(lotuseedClass);
		} catch (Exception ex) {
		}
	}

	/**
	 * 注意onPause,onResume必需成对工作
	 * 
	 * @param context
	 */
	public void pauseLogger(Context context) {
		try {
			onPauseMethod.invoke(lotuseedClass, context);
		} catch (Exception ex) {
		}
	}

	public void printLog(String string) {
		// A null message is logged as an empty string rather than passed on to Log.d.
		if (string == null) {
			string = "";
		}

		if (devMode || Config.isDevBuild()) {
			Log.d("gamelib", string);
		}
	}

	public void reportEvent(String string) {
		try {
			onEventMethod.invoke(lotuseedClass, string);
		} catch (Exception ex) {
		}
	}

	public void reportLog(String obj) {
		try {
			onCustomLogMethod.invoke(lotuseedClass, obj);
		} catch (Exception e) {
		}
	}

	public void resumeLogger(Context context) {
		try {
			onResumeMethod.invoke(lotuseedClass, context);
		} catch (Exception ex) {
		}
	}

}
