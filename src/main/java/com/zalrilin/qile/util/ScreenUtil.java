/*
 * Lazily created singleton that reports the screen width and height of the activity most recently
 * passed to getInstance.
 */
package com.zalrilin.qile.util;

import android.app.Activity;
import android.view.Display;

public class ScreenUtil {

	private static final String TAG = "ScreenUtil";
	private static ScreenUtil screenUtil = null;
	private static Activity mContext = null;
	private int screenWidth;
	private int screenHeight;

	private ScreenUtil() {
		Display display = mContext.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		LogUtil.i(TAG, "屏幕宽度为" + screenWidth + "屏幕高度为" + screenHeight);
	}

	public static ScreenUtil getInstance(Activity context) {
		// Stored before the null check so the constructor, which reads the display from mContext,
		// always has an activity; each later call replaces it.
		mContext = context;
		if (null == screenUtil) {
			synchronized (ScreenUtil.class) {
				if (null == screenUtil) {
					screenUtil = new ScreenUtil();
				}
			}
		}
		return screenUtil;
	}

	public int getScreenWidth() {
		// Reads the display afresh; screenWidth from the constructor is not used here.
		return mContext.getWindowManager().getDefaultDisplay().getWidth();
	}

	public int getScreenHeight() {
		return mContext.getWindowManager().getDefaultDisplay().getHeight();
	}

}
