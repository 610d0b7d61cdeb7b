/*
 * Bridges a native game library and the Android activity: native declarations let Java push events
 * into native code, such as login data, share and video completion, config reloads and lifecycle
 * changes. The static methods hand requests to the single GameActivity held in
 * GameActivity.activityInstance. Each forwarding method reads that static field at call time, so
 * it must already point at an activity, or the call throws NullPointerException. The static_
 * fields and PARAMS_KEY_ strings are shared mutable statics with no locking.
 */
package com.zalrilin.qile;

import com.zalrilin.qile.activity.GameActivity;

/**
 * Holds only static members, and the native methods bind through JNI's package, class and method
 * name mapping, so moving or renaming the class breaks every native link.
 */
public class JniHelper {

	/**
	 * Not final and never assigned in this class, so its value is whatever other code last stored.
	 */
	public static String static_downloadResourcePath = ""; // 资源下载地址

	public static int static_runningVersion = 0; // 运行的SO版本

	/**
	 * Passes open id, token and timestamp as three separate strings in that order, plus the
	 * auto-login flag; swapped arguments would go unnoticed because all three share type String.
	 */
	public static native void saveLoginInfo(String openId, String token, String timeStamp, boolean autoLogin);// jni调用

	public static native void shareGameCallback();// jni调用

	public static native void playVideoCallback();// jni调用

	public static native void returnLogin();// jni调用

	public static native void reloadConfig();// jni调用

	/**
	 * Calling this or any native method before the library is loaded throws UnsatisfiedLinkError.
	 */
	public static native int getGameLibVersion();// 获取版本

	/**
	 * These two carry no arguments, so native code learns which transition happened only from
	 * which method is called.
	 */
	public static native void applicationDidEnterBackground();

	public static native void applicationWillEnterForeground();

	/**
	 * Returns the activity's answer unchanged, so GameActivity.showExitGameAlert alone sets what
	 * the boolean means.
	 */
	public static boolean showExitGameAlert() {
		return GameActivity.activityInstance.showExitGameAlert();
	}

	public static void KOTCrash(String content) {
		GameActivity.activityInstance.showCrashDialog(content);
	}

	public static void shareGame(String shareTitle, String shareContent, String imgMd5, String imgUrl, String path) {
		GameActivity.activityInstance.shareGame(shareTitle, shareContent, imgMd5, imgUrl, path);
	}

	public static String getPlatformVersionName() {

		return GameActivity.activityInstance.getPlatformVersionName();
	}

	public static int getPlatformVersionCode() {
		return GameActivity.activityInstance.getPlatformVersionCode();
	}

	public static int getCurrentVersionCode() {
		return GameActivity.activityInstance.getCurrentVersionCode();
	}

	public static void updateVersion(String url) {
		GameActivity.activityInstance.updateVersion(url);
	}

	public static void playVideo(String videoName) {
		GameActivity.activityInstance.playVideo(videoName);
	}

	public static String GetDeviceMac() {
		return GameActivity.activityInstance.getDeviceMac();
	}

	public static void gameGC() {
		GameActivity.activityInstance.gameGC();
	}

	public static void clearPlatformLoginInfo() {
		GameActivity.activityInstance.clearPlatformLoginInfo();
	}

	public static void gameStartFinish() {
		GameActivity.activityInstance.notifyGameStartFinish();
	}

	/**
	 * Position and size are forwarded as raw ints with no clamping, so the activity decides how
	 * zero or out-of-range values behave.
	 */
	public static void openWebView(String url, int x, int y, int width, int height) {
		GameActivity.activityInstance.openWebView(url, x, y, width, height);
	}

	public static void removeWebView() {
		GameActivity.activityInstance.removeWebView();
	}

	public static boolean isNetworkAvailable() {
		return GameActivity.activityInstance.isNetworkAvailable();
	}

	public static boolean isWifiAvailable() {
		return GameActivity.activityInstance.isWifiAvailable();
	}

	public static void openURL(String strUrl) {
		GameActivity.activityInstance.openUrl(strUrl);
	}

	public static String getDiffResourcePath() {
		return GameActivity.activityInstance.getDiffResourcePath();
	}

	public static void changeAccount() {
		GameActivity.activityInstance.changeAccount();
	}

	public static String getApplicationName() {
		return GameActivity.activityInstance.getApplicationName();
	}

	public static void DownloadSurplusPack() {
		GameActivity.activityInstance.downloadSurplusPack();
	}

	/**
	 * Public and non-final, so any code can reassign these keys, and readers see whatever value is
	 * current when they read.
	 */
	public static String PARAMS_KEY_GAME = "allParams";
	public static String PARAMS_KEY_ROLE_ID = "PLAYER_ID";
	public static String PARAMS_KEY_ROLE_NAME = "ROLE_NAME";
	public static String PARAMS_KEY_ROLE_LEVEL = "PLAYER_LV";
	public static String PARAMS_KEY_ROLE_VIP = "VIP_LV";
	public static String PARAMS_KEY_SERVER_ID = "SERVER_ID";
	public static String PARAMS_KEY_SERVER_NAME = "SERVER_NAME";
	public static String PARAMS_KEY_OPENT_ID = "OPENT_ID";
	public static String PARAMS_KEY_ARMY_GROUP_NAME = "ARMY_GROUP_NAME";
	public static String PARAMS_KEY_OWN_GEM = "OWN_GEM";
	public static String PARAMS_KEY_OWN_MONEY = "OWN_MONEY";
	public static String PARAMS_KEY_CHARGE_GEM = "CHARGE_GEM";
	public static String PARAMS_KEY_ADDITIONAL_GEM = "ADDITIONAL_GEM";
	public static String PARAMS_KEY_STORE_PRICE = "STORE_PRICE";
	public static String PARAMS_KEY_STORE_NAME = "STORE_NAME";
	public static String PARAMS_KEY_STORE_ID = "STORE_PRICE";
	public static String PARAMS_KEY_CHANNEL = "CHANNEL";

	public static void PlatformLevelUp(int level) {
		GameActivity.activityInstance.platformLevelUp(level);
	}

	public static void PlatformLogin(boolean autoLogin) {
		GameActivity.activityInstance.platformLogin(autoLogin);
	}

	public static void PlatformLoginServer(String json) {
		GameActivity.activityInstance.platformLoginServer(json);
	}

	public static void rechargeFixedGem(String json) {
		GameActivity.activityInstance.rechargeFixedGem(json);
	}

	public static String getToken() {
		return GameActivity.activityInstance.getLoginToken();
	}

	public static String getOpenID() {
		return GameActivity.activityInstance.getOpenId();
	}

	public static String getTimeStamp() {
		return GameActivity.activityInstance.getTimeStamp();
	}

	public static void PlatformExitGame() {
		GameActivity.activityInstance.platformExitGame();
	}

	public static boolean userSDK() {
		return GameActivity.activityInstance.checkUserSdk();
	}

	/**
	 * Length and text travel as separate arguments and are not checked against each other here.
	 */
	public static void PlatformUpdateNickName(int aNickLength, String aUtf8Nickname) {
		GameActivity.activityInstance.platformUpdateNickName(aNickLength, aUtf8Nickname);
	}

	/**
	 * Acts as a generic key/value channel whose result is whatever GameActivity.cppCallOther
	 * returns for that key.
	 */
	public static String cppCallOther(String key, String value) {
		return GameActivity.activityInstance.cppCallOther(key, value);
	}

	public static void PlatformRechargeResult(boolean aResult, String aCode) {
		GameActivity.activityInstance.platformRechargeResult(aResult, aCode);
	}

	/**
	 * Unlike PlatformRechargeResult, the result arrives as an int and a user point count is added;
	 * all three values are forwarded unchanged.
	 */
	public static void rechargeResultCallback(int aResult, String aCode, int aUserPoint) {
		GameActivity.activityInstance.rechargeResultCallback(aResult, aCode, aUserPoint);
	}

	public static void openSDKFacebook() {
		GameActivity.activityInstance.openFacebook();
	}

	/**
	 * Native entry taking an int flag, declared beside openSDKFacebook, which itself only forwards
	 * to GameActivity.openFacebook.
	 */
	public static native void isOpenSDKFacebook(int isOpen);

	public static void openSDKOperat() {
		GameActivity.activityInstance.openOperat();
	}

	/**
	 * Same shape as isOpenSDKFacebook: an int flag declared beside openSDKOperat.
	 */
	public static native void isOpenSDKOperat(int isOpen);

}
