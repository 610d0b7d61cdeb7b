/*
 * Contract between the game activity and native layer on one side and a distribution-platform SDK
 * on the other. It covers activity lifecycle forwarding, login and server entry, recharge events
 * carrying JSON strings, credential getters, and exit, share and video hooks.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.listener.InitListener;

public interface PlatformSDK {


	public void onCreat();
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void init(InitListener initListener);

	
	public void exitGame();
	public void onRestart();
	public void onStart();
	public void onResume();
	public void onWindowFocusChanged(boolean hasFocus);
	public void onPause();
	public void onStop();
	public void onDestroy();
	public void onNewIntent(Intent intent);
	public void onRestoreInstanceState(Bundle savedInstanceState);
	public void onSaveInstanceState(Bundle outState);
	public void onConfigurationChanged(Configuration newConfig);
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	public void onBackPressed();
	
	public void setRunningVersion(int mRunningVersion);
	public void setDownloadResourcePath(String mDownloadResourcePath);
	public void gameStartFinish();
	public String getOpenid();
	public String getToken();
	public String getTimeStamp();
	public void updateNickName(int type,String str);
	
	public void openSDKFacebook();
	public void openSDKOperat();
	
	/**
	 * 调用SDK登录接口
	 * @param showLoginDialog
	 */
	public void login(boolean showLoginDialog);
	
	
	/**
	 * str is a JSON object whose game entry holds the role, server and channel values.
	 */
	public void loginServer(String str);
	
	
	public void recharge(String str);
	
	public void rechargeResult(boolean result, String message) ;
	
	/**
	 * AbsPlatformSDK names these parameters status, channel_order_id and isSubscription.
	 */
	public void rechargeResult(int result, String message, int tradeId);
	
	public void updateLevel(int level);
	
	
	public void changeAccount(); 
	
	public void clearPlatformLoginInfo(); 
	
	public void shareGame(String contentName,String contentUrl,String platform, String description, String picturUrl);
	
	/**
	 * 判断是否需要显示退出界面
	 * @return
	 */
	public boolean showPlatformExit();
	/**
	 * In AbsPlatformSDK, showPlatformExit returns false and this method does nothing.
	 */
	public void showPlatformExitView();
	
	/**
	 * 用户数据上传。
	 */
	public void sendUserData(int step, String json);
	
	public void onWindowAttributesChanged(WindowManager.LayoutParams params); 
	
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event);
	
	/**
	 * 播放视频回调
	 */
	public void playVideoCallback();
	
	/**
	 * When true, AbsPlatformSDK requires a non-empty platform openid before accepting server entry
	 * or payment.
	 */
	public boolean userSDK();
}
