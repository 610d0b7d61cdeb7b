/*
 * Keeps one backdrop dialog in a static field. showDialog overwrites the field without dismissing
 * an earlier dialog, and dismissDialog hides a showing one, then clears the field.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;

/**
 * 游戏退到后台时覆盖游戏画面的背景
 */
public class BackgroundDialog {

	private static Dialog dialog;

	public static void showDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.twzwBlackTheme);
		dialog.setContentView(R.layout.twzw_background);
		DialogUtil.dialogNoCancel(dialog);
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
