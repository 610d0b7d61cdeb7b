/*
 * Shows a loading dialog with a rotating image and keeps it in a static field, so
 * dismissLoadingDialog can close it from anywhere. Dismissing closes only a showing dialog and
 * then clears the field.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;

/**
 * 游戏启动时的加载框
 */
public class LoadingDialog {

	private static Dialog dialog;

	public static void showLoadingDialog(Activity activity) {
		dialog = new Dialog(activity, R.style.twzwTransDialog);
		dialog.setContentView(R.layout.twzw_loading);
		//加载图片旋转
		int animID = activity.getResources().getIdentifier("twzw_loading", "anim", activity.getPackageName());
		ImageView loadingImage = dialog.findViewById(R.id.loading_image);
		// The animation is looked up by name at runtime; if no twzw_loading anim exists,
		// getIdentifier returns 0 and loadAnimation throws.
		loadingImage.startAnimation(AnimationUtils.loadAnimation(activity, animID));
		DialogUtil.dialogNoCancel(dialog);
		dialog.show();
	}

	public static void dismissLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
