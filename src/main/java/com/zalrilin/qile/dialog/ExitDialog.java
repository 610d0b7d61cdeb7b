/*
 * Shows a dialog whose title, message and button text all come from the caller, after logging the
 * title and message. Its button dismisses the dialog, finishes the activity and then kills the
 * app's own process, so the static state of every class ends with it.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

/**
 * 不可取消的提示框，点击按钮结束游戏
 */
public class ExitDialog {

	public static void showExitDialog(final Activity activity, String title, String message, String buttonText) {
		LogUtil.i("ExitDialog", "弹出提示框 : title = " + title + " ,message = " + message);
		final Dialog dialog = new Dialog(activity, R.style.twzwDialog);
		dialog.setContentView(R.layout.twzw_dialog_tips);
		((TextView) dialog.findViewById(GetResource.getResourceID(activity, "tips_title"))).setText(title);
		((TextView) dialog.findViewById(R.id.tips)).setText(message);
		// The title view is found by name through GetResource, while message and button use R ids.
		// The layout must hold all three, or the casts and setText calls throw.
		Button button = dialog.findViewById(R.id.close);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//结束游戏
				dialog.dismiss();
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		DialogUtil.dialogNoCancel(dialog);
		dialog.show();
	}
}
