/*
 * Reads the wall clock in milliseconds and formats it in the default locale; dateFormat builds a
 * new SimpleDateFormat on each call, so no formatter instance is shared.
 */
package com.zalrilin.qile.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {

	/**
	 * 当前时间，单位毫秒
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String dateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(currentTimeMillis()));
	}
}
