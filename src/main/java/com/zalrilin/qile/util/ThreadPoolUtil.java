/*
 * Lazily creates and caches one instance each of a cached, a fixed-size and a single-thread
 * executor. The methods are synchronized, so concurrent first calls still produce one pool per
 * kind.
 */
package com.zalrilin.qile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {

	private static ExecutorService cachedThreadPool = null;
	private static ExecutorService fixedThreadPool = null;
	private static ExecutorService singleThreadPool = null;


	public static synchronized ExecutorService threadCachedPool() {

		if (cachedThreadPool == null) {
			cachedThreadPool = Executors.newCachedThreadPool();
		}
		return cachedThreadPool;
	}

	public static synchronized ExecutorService threadFixrdPool(int corePoolsize) {

		// corePoolsize only counts on the first call: after threadFixrdPool(4), threadFixrdPool(8)
		// still returns the four-thread pool.
		if (fixedThreadPool == null) {
			fixedThreadPool = Executors.newFixedThreadPool(corePoolsize);
		}
		return fixedThreadPool;
	}

	public static synchronized ExecutorService threadSinglePool() {

		if (singleThreadPool == null) {
			singleThreadPool = Executors.newSingleThreadExecutor();
		}
		return singleThreadPool;
	}
}
