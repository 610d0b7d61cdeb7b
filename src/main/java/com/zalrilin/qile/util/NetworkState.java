/*
 * Answers connectivity questions from ConnectivityManager's active network: whether it is
 * connected, and whether it is connected over Wi-Fi. Both answer false when there is no active
 * network.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

	private static final String TAG = "NetworkState";

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnect(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		boolean connected = info != null && info.isConnected();
		LogUtil.i(TAG, "网络是否连接 : " + connected);
		return connected;
	}

	/**
	 * 当前连接是否为wifi
	 */
	public static boolean isWifiAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A connected mobile network gives true from isNetworkConnect but false here.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
