/*
 * Logs memory figures, starting with system-wide available memory, the low-memory flag and the
 * threshold from ActivityManager. It then logs the private Dalvik memory of each running process
 * that lists this app's package, and finally the current process's own Dalvik, native heap and
 * total PSS figures. printMemoryInLoop repeats this on a cached pool thread at a fixed interval.
 */
package com.zalrilin.qile.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

@SuppressWarnings("deprecation")
public class PrintProcessMemory {

	private static final String TAG = "PrintProcessMemory";

	/**
	 * 遍历进程获取当前进程所占用内存信息
	 * 
	 * 包含系统内存信息
	 * 
	 * @param context
	 */
	public static void printMemoryInfo(Context context) {

		String packName = context.getPackageName();
		LogUtil.i(TAG, "包名packageName = " + packName);

		try {
			// 获取activity管理者对像，可以用来获取内存信息
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			/**
			 * 系统内存信息，单位byte
			 */
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(outInfo);

			// Shifting by 10 then dividing by 1024 turns bytes into whole megabytes: 2,147,483,648
			// bytes >> 10 is 2,097,152, and / 1024 is 2048 M.
			LogUtil.i(TAG, "系统剩余内存 : " + (outInfo.availMem >> 10) / 1024 + " M");
			LogUtil.i(TAG, "系统是否处于低内存运行 ： " + outInfo.lowMemory);
			LogUtil.i(TAG, "当系统剩余内存低于" + outInfo.threshold / 1024 / 1024 + " M" + "时就看成低内存运行\n");

			/**
			 * 遍历进程获取所占用内存
			 */
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				int pid = info.pid;// 进程id

				// 根据进程的信息获取当前进程的内存信息
				android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] { pid });

				// 当前进程所占用的内存，单位：kb
				int memorySize = memInfo[0].dalvikPrivateDirty;

				String[] packageNames = info.pkgList;
				String packageName = null;
				for (int i = 0; i < packageNames.length; i++) {
					packageName = packageNames[i];
					// A process's pkgList can hold several packages; the line is logged once for
					// each entry equal to this app's package name.
					if (packageName.equals(packName)) {
						LogUtil.i(TAG, "packageName = " + packageName + " ,android工程占用内存memorySize = " + memorySize + "kb");
					}
				}
			}

			/**
			 * 当前进程内存信息，单位kb
			 */
			Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
			Debug.getMemoryInfo(memoryInfo);
			LogUtil.i(TAG, "当前进程私有占用内存 : " + memoryInfo.dalvikPrivateDirty + "kb");
			LogUtil.i(TAG, "当前进程native堆本身总的内存大小 : " + (Debug.getNativeHeapSize() >> 10) + "kb");
			LogUtil.i(TAG, "当前进程native堆中已使用的内存大小  : " + (Debug.getNativeHeapAllocatedSize() >> 10) + "kb");
			LogUtil.i(TAG, "当前进程使用内存信息 ,实际使用的总物理内存（比例分配共享库占用的内存）: " + memoryInfo.getTotalPss() + "kb");

		} catch (Exception e) {
			LogUtil.i(TAG, "printMemoryInfo exception : " + e);
			e.printStackTrace();
		}
	}

	/**
	 * 一直循环打印内存信息，直到线程被中断
	 * 
	 * @param context
	 * @param time
	 *            单位毫秒
	 */
	public static void printMemoryInLoop(final Context context, final long time) {

		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// Runs until the thread is interrupted during sleep; nothing else ends it, and the
				// pool thread stays occupied meanwhile.
				while (true) {
					PrintProcessMemory.printMemoryInfo(context);

					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
						LogUtil.i(TAG, "printMemoryInfo exception : " + e);
						e.printStackTrace();
						return;
					}
				}
			}
		} ) ;
	}
}
