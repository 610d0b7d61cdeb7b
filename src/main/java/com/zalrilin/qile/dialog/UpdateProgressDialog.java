/*
 * Drives one progress dialog per instance. showUpdateDialog must come first: it creates the dialog
 * and caches the bar and the two text views that updateProgress and showTipsButton use, and either
 * of those throws a NullPointerException if called earlier. showTipsButton reveals a tip and a
 * close button that calls dismissUpdateDialog.
 */
package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.IsEmtry;

/**
 * 游戏内下载安装包的进度框
 */
public class UpdateProgressDialog {

	private Dialog dialog;
	private ProgressBar progressBar;
	private TextView percentView;
	private TextView sizeView;

	public void showUpdateDialog(Context context) {
		dialog = new Dialog(context, R.style.twzwDialog);
		dialog.setContentView(R.layout.twzw_progress);
		progressBar = dialog.findViewById(R.id.progress);
		percentView = dialog.findViewById(R.id.percent);
		sizeView = dialog.findViewById(R.id.size);
		DialogUtil.dialogNoCancel(dialog);
		dialog.show();
	}

	public void updateProgress(int percent, String percentText, String sizeText) {
		progressBar.setProgress(percent);
		// When IsEmtry reports a text empty, that label keeps its previous text, so a caller can
		// move the bar alone or update just one label.
		if (!IsEmtry.isEmtry(percentText)) {
			percentView.setText(dialog.getContext().getString(R.string.update_show_percent) + percentText);
		}
		if (!IsEmtry.isEmtry(sizeText)) {
			sizeView.setText(dialog.getContext().getString(R.string.update_show_size) + sizeText);
		}
	}

	//下载失败，显示提示及关闭按钮
	public void showTipsButton() {
		dialog.findViewById(R.id.tips).setVisibility(View.VISIBLE);
		View closeButton = dialog.findViewById(R.id.close);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissUpdateDialog();
			}
		});
	}

	/**
	 * Only a showing dialog is dismissed, and unlike the static dialogs the field is kept, so
	 * later calls still reach the cached views.
	 */
	public void dismissUpdateDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
