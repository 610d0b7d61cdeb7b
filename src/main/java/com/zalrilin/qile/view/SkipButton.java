/*
 * Shows a tappable skip label as its own window at the top-left of the activity's window and
 * passes each tap to an ActionListener. show adds the view through the activity's WindowManager,
 * so the context it is given must be an Activity. hide removes the view and then clears
 * windowManager, so a second hide does nothing until show runs again.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrilin.qile.listener.ActionListener;
import com.zalrilin.qile.util.GetResource;

public class SkipButton {

	private WindowManager windowManager;
	private TextView skipImage;
	private WindowManager.LayoutParams layoutParams;

	public void show(Context context ,final ActionListener listener) {
		skipImage = new TextView(context);
		// 按钮上的文字
		skipImage.setText(GetResource.getResourceString(context, "video_skip"));
		skipImage.setTextColor(Color.WHITE);
		skipImage.setGravity(Gravity.CENTER);
		// Locales whose game_language string ends in "TW" get their own background image.
		if(GetResource.getResourceString(context, "game_language").endsWith("TW")){
			skipImage.setBackgroundResource(GetResource.getResourceDrawableID(context, "video_skip_tw"));
		}else{
			skipImage.setBackgroundResource(GetResource.getResourceDrawableID(context, "video_skip"));
		}
		// WindowManager来添加跳过按钮
		windowManager = ((Activity)context).getWindowManager();
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE keeps key input going to the window underneath while the label still
		// receives taps.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.x = 0;
		layoutParams.y = 0;
		// 将skipImage添加到当前的窗口上
		windowManager.addView(skipImage, layoutParams);
		// 设置其点击监听
		skipImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listener.onAction();
			}
		});
	}

	/**
	 * Both references come from show, so calling hide before show is a no-op.
	 */
	public void hide() {
		if (windowManager != null && skipImage != null) {
			windowManager.removeView(skipImage);
			windowManager = null;
		}
	}
}
