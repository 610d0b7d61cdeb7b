/*
 * Schedules and runs a local push task, PushNotifier.showPush, on a background thread.
 * registerAlarm sets a repeating wakeup alarm that broadcasts the custom Alarm action every 20
 * minutes, and also registers a runtime receiver for minute ticks and that action. The
 * manifest-style onReceive runs the task on boot completion or on the Alarm action. The runtime
 * receiver runs it once on its first broadcast, then on the hour at 8, 12, 17 and 21. Static
 * flags, shared by all instances, guard registration and the first run.
 */
package com.zalrilin.qile.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.zalrilin.qile.model.PushNotifier;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Calendar;

/**
 * 本地推送广播
 *
 */

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every broadcast, so it holds the context of the most recent one.
     */
    public static Context context;
    /**
     * Makes registerTimeTickReceiver and unregisterTimeTickReceiver no-ops when repeated, so they
     * stay paired.
     */
    private static boolean receiverRegistered = false;  // 防止多次注册侦听器
    /**
     * Never reset, even on unregister, so the initial run happens once per process.
     */
    private static boolean initialUploadDone = false; //初始执行已完成

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmReceiver.context = context;
        LogUtil.i("AlarmReceiver", "onReceive接收到广播 : " + intent.getAction());
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            runAlarmTask(context);
        } else if (intent.getAction().equals("com.zalrilin.qile.service.Alarm")) {
            runAlarmTask(context);
        }
    }

    /**
     * 注册定时alarm，并注册监听时间广播的广播接收器
     */
    public static void registerAlarm(Context context) {
        LogUtil.i("AlarmReceiver", "执行了registAlarmReceiver");
        Intent intent = new Intent();
        intent.setAction("com.zalrilin.qile.service.Alarm");
        // Request code 0 with the same action yields a matching PendingIntent on each call, so
        // setRepeating replaces any earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first fire is one interval after now, e.g. 20 minutes, then every 20 minutes, and it
        // wakes the device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + getIntervalMillis(), getIntervalMillis(), pendingIntent);
        /**
         * 注册接受广播接收器
         */
        registerTimeTickReceiver(context);
    }

    /**
     * 执行定时任务
     */
    public static void runAlarmTask(final Context context) {

        // Keeps showPush off the caller's thread, so onReceive returns at once.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                PushNotifier.showPush(context);
            }
        });

    }

    /**
     * 广播接收器结构
     */
    private static BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.i("AlarmReceiver", "动态接受广播intent = " + intent.getAction());
            //初始执行一次
            if (!initialUploadDone) {
                runAlarmTask(context);
                initialUploadDone = true;
            }

            //按需要判断哪些点执行上传
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);

            LogUtil.i("AlarmReceiver", "动态接受广播执行了状态栏判断点：hour = " + hour + " ,min = " + min);

            // TIME_TICK arrives each minute, so this matches once per hour: at 17:00 the task
            // runs, at 17:01 it does not. Alarm broadcasts reaching here at other minutes only
            // pass this check at minute 0.
            if (min == 0) {
                if (hour == 8) {
                    //每天上午8点上传
                    runAlarmTask(context);
                } else if (hour == 12) {
                    //每天中午12上传
                    runAlarmTask(context);
                } else if (hour == 17) {
                    //每天下午17点上传
                    runAlarmTask(context);
                } else if (hour == 21) {
                    //每晚上9点上传
                    runAlarmTask(context);
                }
            }


        }
    };

    /**
     * 注册广播接收器
     */
    public static void registerTimeTickReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            //添加动作，监听系统每分钟推送的时间点广播,即状态栏上的每分钟变化
            filter.addAction(Intent.ACTION_TIME_TICK);
            //监听定时alarm的广播
            filter.addAction("com.zalrilin.qile.service.Alarm");
            // Unregistering must use this same context, or the platform rejects the call.
            context.registerReceiver(timeTickReceiver, filter);
            receiverRegistered = true;
            LogUtil.i("AlarmReceiver", "执行了registerReceiver");
        }
    }

    public static void unregisterTimeTickReceiver(Context context) {
        if (receiverRegistered) {
            context.unregisterReceiver(timeTickReceiver);
            receiverRegistered = false;
            LogUtil.i("AlarmReceiver", "执行了destoryRegisterReceiver");
        }
    }

    /**
     * 执行间隔时间（20分钟）
     */
    public static long getIntervalMillis() {
        // 20 × 60 × 1000 = 1,200,000 ms; the L suffix makes the product a long.
        return 20 * 60 * 1000L;
    }


}
