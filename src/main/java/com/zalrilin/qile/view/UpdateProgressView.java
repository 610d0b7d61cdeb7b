/*
 * Builds the update progress screen over the current activity and moves its bar as the percentage
 * changes. getInstance keeps one shared object but replaces the stored context on every call, so
 * views are inflated into the most recent caller's activity. inflateView must run before
 * updateProgress, because it fills the view fields that updateProgress writes to. When game_type
 * is "2", a layout with an animated runner is used, and the runner is moved along with the bar.
 * Otherwise the plain layout is used, with the bar alone.
 */
package com.zalrilin.qile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

public class UpdateProgressView {
	private static UpdateProgressView instance;
	/**
	 * Overwritten on each getInstance call and cast to Activity in inflateView.
	 */
	private static Context context;

	// 普通UI
	public TextView  titleText;
	public TextView percentText;
	public TextView detailText;
	public RelativeLayout.LayoutParams progressParams;
	public ImageView updateImage;
	/**
	 * Natural size of the full bar image, measured once and treated as its 100% size.
	 */
	public int updateImageWidth;
	public int updateImageHeight;
	// 西游动图
	public ImageView animImage;
	public int animWidth;
	public int animHeight;
	public AnimationDrawable animDrawable;
	public RelativeLayout.LayoutParams animParams;

	private UpdateProgressView() {
	}

	/**
	 * Double-checked creation inside the class lock makes only one instance even if two threads
	 * call this at once.
	 */
	public static UpdateProgressView getInstance(Context con) {
		context = con;
		if (instance == null) {
			synchronized (UpdateProgressView.class) {
				if (instance == null) {
					instance = new UpdateProgressView();
				}
			}
		}
		return instance;
	}

	public void inflateView() {
		View controller;
		if("2".equals(ConfigControlBean.getInstance().game_type)){
			// 西游
			controller = View.inflate(context,
					GetResource.getResourceLayoutID(context, "twzw_versioncontroller_xiyou"), null);
			titleText = controller
					.findViewById(R.id.currenttip);
			percentText = controller
					.findViewById(R.id.currentpercent);
			detailText = controller
					.findViewById(R.id.currentdetail);
			animImage = controller.findViewById(R.id.anim_run);
			animImage.setImageResource(GetResource.getResourceDrawableID(context, "twzw_dh_loading"));
			animDrawable = (AnimationDrawable) animImage.getDrawable();//获得动画
			animDrawable.start();
			
			progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			animParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			updateImage = controller
					.findViewById(R.id.updateima2);
			
			// UNSPECIFIED specs with size 0 let each view report its own natural size before the
			// layout is attached.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			updateImage.measure(w, h);
			updateImageWidth = updateImage.getMeasuredWidth();
			updateImageHeight = updateImage.getMeasuredHeight();
			LogUtil.i("UpdateProgressView",
					"更新图片原始宽 = " + updateImageWidth + " , 更新图片原始高 = "
							+ updateImageHeight);
			
			// The runner's width is needed to keep it inside the bar at 100%.
			animImage.measure(w, h);
			animWidth = animImage.getMeasuredWidth();
			animHeight = animImage.getMeasuredHeight();
			LogUtil.i("UpdateProgressView",
					"更新西游动图原始宽 = " + animWidth + " , 更新西游动图原始高 = "
							+ animHeight);
			((Activity)context).addContentView(controller, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}else{
			// 非西游
			controller = View.inflate(context,
					R.layout.twzw_versioncontroller, null);
			titleText = controller
					.findViewById(R.id.currenttip);
			percentText = controller
					.findViewById(R.id.currentpercent);
			detailText = controller
					.findViewById(R.id.currentdetail);

			progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			updateImage = controller
					.findViewById(R.id.updateima2);

			// 测量
			@SuppressWarnings("deprecation")
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			@SuppressWarnings("deprecation")
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			updateImage.measure(w, h);
			updateImageWidth = updateImage.getMeasuredWidth();
			updateImageHeight = updateImage.getMeasuredHeight();

			LogUtil.i("UpdateProgressView",
					"更新图片原始宽 = " + updateImageWidth + " , 更新图片原始高 = "
							+ updateImageHeight);
			
			 ((Activity)context).addContentView(controller, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		}
	}

	public void updateProgress(String tip, int percent, String detail) {
		if ("2".equals(ConfigControlBean.getInstance().game_type)) {
			if (!IsEmtry.isEmtry(tip)) {
				titleText.setText(tip);
			}
			percentText.setText(percent + "%");

			if (!IsEmtry.isEmtry(detail)) {
				detailText.setText(detail);
			}
			// Integer math truncates; a 600px bar at 25% gives 150px, and at 0% gives 0.
			progressParams.width = (updateImageWidth * percent) / 100;
			progressParams.height = updateImageHeight;
			// A zero width or height is skipped, so at 0%, or before the bar has a measured size,
			// the bar keeps its layout.
			if (!(progressParams.width == 0 || progressParams.height == 0)) {
				updateImage.setBackgroundResource(R.drawable.dh_ui_loading_loading_2);
				updateImage.setLayoutParams(progressParams);
				// The runner travels over the bar width minus its own: with a 600px bar and an
				// 80px runner, 25% gives margin 130, and 100% gives 520, so its right edge meets
				// the bar's end.
				animParams.leftMargin = ((updateImageWidth - animWidth) * percent) / 100;
				animImage.setLayoutParams(animParams);
			}
			LogUtil.i("UpdateProgressView", "layoutParams.width = "
					+ progressParams.width);
		} else{
			if (!IsEmtry.isEmtry(tip)) {
				titleText.setText(tip);
			}
			percentText.setText(percent + "%");

			if (!IsEmtry.isEmtry(detail)) {
				detailText.setText(detail);
			}
			// Same width scaling as the other branch, without a runner to move.
			progressParams.width = (updateImageWidth * percent) / 100;
			progressParams.height = updateImageHeight;
			if (!(progressParams.width == 0 || progressParams.height == 0)) {
				updateImage.setBackgroundResource(R.drawable.deng_lu_jing_du_tiao_02);
				updateImage.setLayoutParams(progressParams);
			}
		}
	}
}
