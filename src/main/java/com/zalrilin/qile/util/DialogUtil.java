/*
 * Helpers that configure a dialog's window. One makes the dialog impossible to dismiss by back key
 * or outside touch and makes it fullscreen. The other centres it, forces sensor landscape and
 * sizes it as a fraction or multiple of the activity's screen size.
 */
package com.zalrilin.qile.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class DialogUtil {

	/**
	 * 设置dialog不能取消
	 * 
	 * @param dialog
	 */
	public static void dialogNoCancel(Dialog dialog) {
			dialog.setCancelable(false);// 不能用“返回键”取消
			dialog.setCanceledOnTouchOutside(false);// 触摸屏幕不能取消
			dialog.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 设置dialog的属性
	 * 
	 * @param mContext
	 * @param widthMultiple
	 *            dialog宽度扩大倍数
	 * @param heightMultiple
	 *            dialog高度扩大倍数
	 */
	public static void setWindowDialog(Activity mContext, Dialog dialog, double widthMultiple, double heightMultiple) {
		Window dialogWindow = dialog.getWindow();
		LayoutParams params = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);// 设置窗口居中
		// 设置屏幕方向
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		// 设置宽度
		params.width = (int) (ScreenUtil.getInstance(mContext).getScreenWidth() * widthMultiple);
		// 设置高度
		params.height = (int) (ScreenUtil.getInstance(mContext).getScreenHeight() * heightMultiple);
		dialogWindow.setAttributes(params);
	}
}
