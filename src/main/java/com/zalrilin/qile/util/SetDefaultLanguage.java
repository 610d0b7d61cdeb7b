/*
 * Switches the locale of a context's Resources to one of four supported language codes, so later
 * resource lookups through that context return text for that language.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class SetDefaultLanguage {

	private static final String TAG = "SetDefaultLanguage";
	public static final String TAIWAN = "TW";
	public static final String CHINESE = "CN";
	public static final String ENGLISH = "EN";
	public static final String KOREAN = "KO";

	/**
	 * 改变app的语言
	 * @param context
	 * @param language
	 */
	public static void changeAppLanguage(Context context, String language) {
		LogUtil.i(TAG, "设置app语言为 ：" + language);
		// The language must be non-null; any code other than CN, TW, EN or KO returns here and
		// leaves the configuration unchanged.
		if(!language.equals(CHINESE)&&!language.equals(TAIWAN)&&!language.equals(ENGLISH)&&!language.equals(KOREAN)){
			return ;
		}
		// 本地语言设置
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		if (CHINESE.equals(language)) {
			config.locale = Locale.CHINESE;
		} else if (TAIWAN.equals(language)) {
			config.locale = Locale.TAIWAN;
		} else if (ENGLISH.equals(language)) {
			config.locale = Locale.ENGLISH;
		} else if (KOREAN.equals(language)) {
			config.locale = Locale.KOREAN;
		}
		// Pushes the changed locale back into resources and keeps the current display metrics.
		resources.updateConfiguration(config, dm);
	}
}
