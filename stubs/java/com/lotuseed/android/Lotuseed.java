package com.lotuseed.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Lotuseed analytics SDK that JRLogger finds by reflection: each call is logged
 * and kept in {@link #calls}, as "method:argument", so the example and the tests can see what
 * reached it.
 */
public class Lotuseed {
	public static final List<String> calls = new ArrayList<String>();

	private static void log(String call) {
		synchronized (calls) {
			calls.add(call);
		}
		Log.d("Lotuseed", call);
	}

	public static void init(Context context) {
		log("init:" + context.getPackageName());
	}

	public static void onCrashLog() {
		log("onCrashLog");
	}

	public static void onPause(Context context) {
		log("onPause:" + context.getPackageName());
	}

	public static void onResume(Context context) {
		log("onResume:" + context.getPackageName());
	}

	public static void onEvent(String event) {
		log("onEvent:" + event);
	}

	public static void onCustomLog(String text) {
		log("onCustomLog:" + text);
	}
}
