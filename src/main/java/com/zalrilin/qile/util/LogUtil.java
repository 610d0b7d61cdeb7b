/*
 * Wraps android.util.Log so that each message is prefixed with the app's package name, and all
 * output can be switched off through one static flag that debug sets.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {

	public static boolean DEBUG = true;
	/**
	 * Stays null until debug is called, so earlier messages start with "null-->".
	 */
	public static String packageName = null;

	/**
	 * 设置log前缀的包名及是否输出log
	 */
	public static void debug(Context context, boolean isDebug) {
		
		packageName = context.getPackageName();

		DEBUG = isDebug;
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, packageName + "-->" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, packageName + "-->" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, packageName + "-->" + msg);
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, packageName + "-->" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, packageName + "-->" + msg);
		}
	}
}
