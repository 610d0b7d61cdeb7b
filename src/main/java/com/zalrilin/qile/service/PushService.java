/*
 * Keeps a foreground service that calls PushNotifier.showPush on a pool thread every thirty
 * minutes until the service is destroyed. onCreate registers a notification channel and enters the
 * foreground on Android O and later. onStartCommand stores the service in serviceContext and
 * starts the loop only if it is not already running. onDestroy clears the flag the loop checks.
 */
package com.zalrilin.qile.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushNotifier;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

public class PushService extends Service {

	public static Context serviceContext = null;
	public static String pullServiceName = "com.zalrilin.qile.service.PullService";
	public static int serviceId = 100;
	/**
	 * Written on the main thread and read by the loop thread, hence volatile; the loop only
	 * notices a false value after its current sleep ends.
	 */
	private volatile boolean pushLoopRunning; // 推送循环是否在运行

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("PushService", "执行了onCreate");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ONE_ID = "1001";
			String CHANNEL_ONE_NAME = "pushserveice";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			if (manager == null) {
				return;
			}

			manager.createNotificationChannel(notificationChannel);

			Notification notification = new Notification.Builder(this, CHANNEL_ONE_ID).build();
			startForeground(serviceId, notification);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i("PushService", "执行了onStartCommand");
		// Set before startPushLoop so the first showPush call already gets a non-null context.
		serviceContext = PushService.this;

		if (!pushLoopRunning) {
			startPushLoop();
		}

		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pushLoopRunning = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startPushLoop() {

		LogUtil.i("PushService", "执行了handlerService");
		pushLoopRunning = true;
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				while (pushLoopRunning) {
					PushNotifier.showPush(serviceContext);
					SystemClock.sleep(getIntervalMillis());
				}
			}
		});
	}

	/**
	 * 发送通知的时间间隔
	 */
	public long getIntervalMillis() {
		// 1000 * 60 * 30 = 1,800,000 ms, thirty minutes, computed in int and widened to long.
		return 1000 * 60 * 30;
	}
}
