/*
 * Posts a notification that brings GameActivity back to the front when tapped.
 * showPushNotification takes the title and text from string resources, using the xiyou text when
 * game_type is "2", and passes them to showNotification. On Android 8.0 and later,
 * showNotification first creates channel "100", which is high importance with no sound or
 * vibration, and builds the notification on that channel. Older versions use the builder without a
 * channel. Both branches post with id 0, so each new call replaces the notification already shown.
 */
package com.zalrilin.qile.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;

public class PushNotification {
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void showNotification(Context context ,String tickerContent ,String title, String content){
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent newIntent = new Intent(context,GameActivity.class);
		// REORDER_TO_FRONT brings an existing GameActivity forward instead of starting a new one,
		// and SINGLE_TOP avoids a second copy when it is already on top.
		newIntent.setFlags(
				Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 0, newIntent, 0);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 8.0及以上
			NotificationChannel channel = new NotificationChannel("100",
					"qile", NotificationManager.IMPORTANCE_HIGH);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.setShowBadge(true);
			channel.setSound(null,null);
			channel.enableVibration(false);
			// Creating a channel that already exists leaves the settings the user has chosen in
			// place, so calling this on every notification is harmless.
			notificationManager.createNotificationChannel(channel);
			Notification notification = new Notification.Builder(context,
					"100")
					.setAutoCancel(true) 
					.setTicker(tickerContent) 
					.setContentTitle(title)
					.setContentText(content)
					.setContentIntent(pendingIntent)
					.setSmallIcon(
							GetResource.getResourceDrawableID(context, "game_icon"))
					.setWhen(System.currentTimeMillis()).setNumber(3)
					.build();
			notificationManager.notify(0, notification);
			LogUtil.i("PushNotificationView", "执行了NotificationChannel");
		} else {
			Notification notification = new Notification.Builder(
					context).setAutoCancel(true)
					.setTicker(tickerContent)
					.setContentTitle(title)
					.setContentText(content)
					.setContentIntent(pendingIntent)
					.setSmallIcon(
							GetResource.getResourceDrawableID(context, "game_icon"))
					.setWhen(System.currentTimeMillis()).setNumber(3)
					.build();
			notificationManager.notify(0, notification);
		}
	}
	
	public static void showPushNotification(Context context){
		String pushtips = GetResource.getResourceString(context, "push_title");
		String content = GetResource.getResourceString(context, "push_content");
		// The same push_title string serves as both ticker and title.
		PushNotification.showNotification(context ,pushtips,pushtips,
				"2".equals(ConfigControlBean.getInstance().game_type)
						? GetResource.getResourceString(context, "push_content_xiyou") : content);
	}
}
