/*
 * Base platform-SDK layer that caches login credentials and the game's role, server and store
 * parameters, and turns game events into report messages. loginServer and recharge parse a JSON
 * string through getGameParams and copy its values into public fields. When userSDK() is true,
 * both check those values against sdkOpenid and fall back to returnLogin on a mismatch. Otherwise
 * they post a message to pHandler, which calls uploadGameData with the event code. saveLoginInfo
 * and returnLogin set or clear the credentials and push them to the native side on the GL thread.
 * Most lifecycle and platform hooks are empty, for subclasses to override.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.UserDataUploader;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsPlatformSDK implements PlatformSDK {

	/**平台登录openid*/
	public String sdkOpenid = "";
	/**平台登录token*/
	public String sdkToken = "";
	/**平台登录timeStamp*/
	public String sdkTimeStamp = "";
	/**用户的openid*/
	public String m_openId;
	/**渠道名称*/
	public String m_channel;
	/**角色id*/
	public String m_roleId;
	/**角色名称*/
	public String m_roleName;
	/**角色等级*/
	public String m_roleLevel;
	/**角色vip*/
	public String m_roleVip;
	/**服务器id*/
	public String m_serverId;
	/**服务器名称*/
	public String m_serverName;
	/**冰晶数量*/
	public String m_own_gem;
	/**创建时间*/
	public String m_roleCreateTime;
	/**充值冰晶数*/
	public String m_change_gem;
	/**充值钻石数*/
	public String m_additional_gem;
	
	public String m_storePrice;
	
	public String m_extra;
	
	public String m_storeId;
	
	public String m_storeName;
	/**部落名称*/
	public String m_army_group_name;
	/**自动登录标识*/
	public boolean m_autoLogin;
	
	private static final String TAG = "AbsPlatformSDK";
	
	public String m_order;

	/**
	 * These are the message codes for pHandler. Every code except TYPE_EXITGAME_SUCCESS is passed
	 * on to uploadGameData.
	 */
	public static final int TYPE_CREAT_ROLE = 11;
	public static final int TYPE_ENTER_SERVER = 22;
	public static final int TYPE_UPDATE_LEVEL = 33;
	public static final int TYPE_SHOW_PAY = 44;
	public static final int TYPE_PAY_SUCCESS = 55;
	public static final int TYPE_EXITGAME_SUCCESS = 66;
	/**
	 * Set true by loginServer and false by login and clearPlatformLoginInfo. While it is true,
	 * saveLoginInfo and returnLogin also call JniHelper.returnLogin before saving the credentials.
	 */
	public boolean isEnterServer;
	
	
	
	
	@Override
	public void login(boolean autoLogin) {
		m_autoLogin = autoLogin;
		isEnterServer = false;
	}
	
	/**
	 * 获取游戏参数json
	 * @param str
	 * @return JSONObject
	 */
	public JSONObject getGameParams(String str) {
		// Returns null on malformed JSON, on an empty object such as "{}", or when the game key is
		// missing, because getJSONObject throws and the exception is caught.
		JSONObject jsonGame = null;
		try {
			JSONObject jSon = new JSONObject(str);
			if (jSon.length() > 0) {
				jsonGame = jSon.getJSONObject(JniHelper.PARAMS_KEY_GAME);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonGame;
	}
	
	/**
	 * 缓存游戏参数
	 * @param str
	 */
	@Override
	public void loginServer(String str) {
		isEnterServer = true;
		// When a platform SDK is in use but nobody has logged in through it, entry is refused and
		// the game is sent back to the login screen.
		if (IsEmtry.isEmtry(sdkOpenid) && userSDK()) {
			returnLogin();
			MakeText.toast(GameActivity.activityInstance,
					GetResource.getResourceString(GameActivity.activityInstance, "login_error"));
			return;
		}
		JSONObject gameParams = getGameParams(str);
		LogUtil.i(TAG, "进入服务器游戏json : " + gameParams.toString());
		try {
			Iterator<String> iterator = gameParams.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				LogUtil.i(TAG, "进入服务器获取游戏参数 : " + key + " = " + gameParams.getString(key));
			}
			m_openId = gameParams.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_channel = gameParams.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_roleId = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			// A level of "0" is stored as "1". Any other value is kept as given.
			m_roleLevel = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL).equals("0") ? "1" : gameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = gameParams.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_serverName = gameParams.getString(JniHelper.PARAMS_KEY_SERVER_NAME);
			m_army_group_name = gameParams.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = gameParams.getString(JniHelper.PARAMS_KEY_OWN_GEM);
			
			// When no platform SDK is used, the game's own openid is adopted as sdkOpenid, so
			// later checks see a logged-in user.
			if(IsEmtry.isEmtry(sdkOpenid) && !userSDK()){
				sdkOpenid=m_openId;
			}
			
			// This must run after m_serverId and m_roleId are set, because the background request
			// builds its URL from them.
			getRoleCreateTime();
			
			// The enter-server report waits on a pool thread, checking m_roleName once per second
			// until it is non-empty (updateNickName can also set it). It is then posted to
			// pHandler, so uploadGameData runs on the handler's thread.
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() { // 进服，等待角色名称就绪后再上报
						@Override
						public void run() {
							
							while (IsEmtry.isEmtry(m_roleName)) {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							
							pHandler.sendEmptyMessage(TYPE_ENTER_SERVER);
						}
			});
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "进入服务器获取参数异常");
		}
	}
	
	/**
	 * 缓存充值参数并通知显示充值
	 * @param str
	 */
	@Override
	public void recharge(String str) {
		// Unlike loginServer, the role level is stored unchanged here and the server name is not
		// read.
		JSONObject gameParams = getGameParams(str);  
		LogUtil.i(TAG, "进入充值界面游戏json : " + gameParams.toString());
		try {
			Iterator<String> iterator = gameParams.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				LogUtil.i(TAG, "进入充值界面游戏参数 : " + key + " = " + gameParams.getString(key));
			}
			m_channel = gameParams.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_openId = gameParams.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_roleId = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			m_roleLevel = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = gameParams.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_army_group_name = gameParams.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = gameParams.getString(JniHelper.PARAMS_KEY_OWN_GEM);
			
			m_storeId = gameParams.getString(JniHelper.PARAMS_KEY_STORE_ID);
			m_storeName = gameParams.getString(JniHelper.PARAMS_KEY_STORE_NAME);
			m_storePrice = gameParams.getString(JniHelper.PARAMS_KEY_STORE_PRICE);
			m_change_gem = gameParams.getString(JniHelper.PARAMS_KEY_CHARGE_GEM);
			m_additional_gem = gameParams.getString(JniHelper.PARAMS_KEY_ADDITIONAL_GEM);
			// The fields are stored first, then validated. The payment report is sent only if the
			// game openid contains sdkOpenid. For example, sdkOpenid "abc" with m_openId "x_abc"
			// passes, while "xyz" triggers returnLogin.
			if(IsEmtry.isEmtry(sdkOpenid) && userSDK()){
				MakeText.toast(GameActivity.activityInstance,
						GetResource.getResourceString(GameActivity.activityInstance, "login_error"));
				returnLogin();
				return;
			}else if(!m_openId.contains(sdkOpenid) && userSDK()){
				MakeText.toast(GameActivity.activityInstance,
						GetResource.getResourceString(GameActivity.activityInstance, "login_error"));
				returnLogin();
				return;
			}
			pHandler.sendEmptyMessage(TYPE_SHOW_PAY);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "进入充值界面获取参数异常");
		}
	}

	@Override
	public void rechargeResult(boolean result, String message) {}

	@Override
	public void rechargeResult(int status, String channel_order_id,
			int isSubscription) {
		
	}
	
	@Override
	public void updateLevel(int level) {
		// For example, updateLevel(0) stores "1" and updateLevel(7) stores "7". A
		// TYPE_UPDATE_LEVEL report follows.
		m_roleLevel = String.valueOf(level).equals("0") ? "1" : String.valueOf(level);
		pHandler.sendEmptyMessage(TYPE_UPDATE_LEVEL);
	}
	
	@Override
	public void updateNickName(int type, String str) {
		// A null str becomes the non-empty text "null", which also ends the wait loop in
		// loginServer.
		m_roleName = String.valueOf(str);
	}
	
	@Override
	public void changeAccount() {
		// With the default userCenter() of false, switching accounts simply clears the login.
		if (!userCenter()) {
			returnLogin();
		}
	}
	
	@Override
	public void clearPlatformLoginInfo() {
		isEnterServer = false;
	}

	/**
	 * 登录成功，保存返回信息（登录或者注销）
	 * @param openId
	 * @param token
	 * @param timeStamp
	 */
	public void saveLoginInfo(final String openId, final String token, final String timeStamp) {
		// If an intro video is still playing, it is stopped before the login state changes.
		if (GameActivity.activityInstance.videoView != null) {
			GameActivity.activityInstance.videoFinish();
		}
		sdkOpenid = openId;
		sdkToken = token;
		sdkTimeStamp = timeStamp;
				
		LogUtil.i(TAG, "SDK登录参数openId = " + openId + " ,timesTamp = " + timeStamp);
		// The native calls run on the GL thread and read the fields at that time, not at the time
		// of this call. If a server was already entered, the native side first returns to login
		// and then receives the new credentials.
		GameActivity.activityInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (isEnterServer) {
					JniHelper.returnLogin();
				}
				JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp, m_autoLogin);
			}
		});
		// The login upload is skipped when the platform returned an empty openid.
		if(!IsEmtry.isEmtry(sdkOpenid)){
			UserDataUploader.getInstance(GameActivity.activityInstance)
			.uploadLogin(sdkOpenid);
		}
		
	}

	/**
	 * 清空登录信息并通知游戏返回登录
	 */
	public void returnLogin() {
		if (GameActivity.activityInstance.videoView != null) {
			GameActivity.activityInstance.videoFinish();
		}
		// The credentials are cleared before the GL task runs, so the native side receives empty
		// values.
		sdkOpenid = "";
		sdkToken = "";
		sdkTimeStamp = "";
		GameActivity.activityInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (isEnterServer) {
					JniHelper.returnLogin();
				}
				JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp, m_autoLogin);
			}
		});
	}

	public void shareGameCallback() {
		GameActivity.activityInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniHelper.shareGameCallback();
			}
		});
	}

	public void reloadConfig() {
		GameActivity.activityInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniHelper.reloadConfig();
			}
		});
	}

	@Override
	public void shareGame(String contentName, String description, String platform, String contentUrl, String picturUrl) {
	}
	
	public void paySuccess() {
		pHandler.sendEmptyMessage(TYPE_PAY_SUCCESS);
	}
	
	public void exitGameSuccess() {
		pHandler.sendEmptyMessage(TYPE_EXITGAME_SUCCESS);
	}

	@Override
	public void gameStartFinish() {
		LogUtil.i(TAG, "game初始化结束");
	}
	/**
	 * 播放视频回调
	 */
	public void playVideoCallback()
	{
		JniHelper.playVideoCallback();
		// Finishing the video also triggers the TYPE_CREAT_ROLE report.
		pHandler.sendEmptyMessage(TYPE_CREAT_ROLE);

	}
	
	public void isOpenSDKFacebook(int isOpen)
	{
		JniHelper.isOpenSDKFacebook(isOpen);
	}
	public void isOpenSDKOperat(int isOpen)
	{
		JniHelper.isOpenSDKOperat(isOpen);
	}
	@Override
	public void setRunningVersion(int mRunningVersion) {
		// Both setters write static fields on JniHelper, so the values are shared process-wide
		// rather than held per instance.
		JniHelper.static_runningVersion = mRunningVersion;
	}
	
	@Override
	public void setDownloadResourcePath(String mDownloadResourcePath) {
		JniHelper.static_downloadResourcePath = mDownloadResourcePath;
	}
	@Override
	public String getOpenid() {
		return sdkOpenid;
	}
	@Override
	public String getToken() {
		return sdkToken;
	}
	@Override
	public String getTimeStamp() {
		return sdkTimeStamp;
	}
	@Override
	public void sendUserData(int step, String json) {
		
	}
	
	private void getRoleCreateTime() {
		// A provisional create time is set first: milliseconds divided by 1000 as text, so 12345
		// becomes "12". It stays in place if the request below fails, returns empty, or has no
		// create_time.
		m_roleCreateTime = DateTime.currentTimeMillis() / 1000L + "";
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// The server and role ids are appended to the query string as they are, without
				// encoding.
				String url = HttpURL.ROLE_CREATE_TIME + "?server_id=" + m_serverId + "&pid=" + m_roleId;
				HttpManager http = new HttpManager(GameActivity.activityInstance);
				String result = http.httpGET(url);
				LogUtil.i(TAG, "获取服务器角色result = " + result);
				if (IsEmtry.isEmtry(result)) {
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					m_roleCreateTime = object.getString("create_time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/**
	 * With no Looper argument, the Handler binds to the Looper of the thread that constructs this
	 * object, and every report runs there.
	 */
	public Handler pHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case TYPE_CREAT_ROLE:
				LogUtil.i(TAG, "执行了TYPE_CREAT_ROLE");
				uploadGameData(TYPE_CREAT_ROLE);
				break;
			case TYPE_ENTER_SERVER:
				LogUtil.i(TAG, "执行了TYPE_ENTER_SERVER");
				uploadGameData(TYPE_ENTER_SERVER);
				// Entering a server is the only event that also uploads through UserDataUploader
				// in addition to uploadGameData.
				UserDataUploader.getInstance(GameActivity.activityInstance).uploadEnterServer(m_roleId, m_serverId);
				break;
			case TYPE_UPDATE_LEVEL:
				LogUtil.i(TAG, "执行了TYPE_UPDATE_LEVEL");
				uploadGameData(TYPE_UPDATE_LEVEL);
				break;
			case TYPE_SHOW_PAY:
				LogUtil.i(TAG, "执行了TYPE_SHOW_PAY");
				uploadGameData(TYPE_SHOW_PAY);
				break;
			case TYPE_PAY_SUCCESS:
				LogUtil.i(TAG, "执行了TYPE_PAY_SUCCESS");
				uploadGameData(TYPE_PAY_SUCCESS);
				break;
			// Exit is only logged and not passed to uploadGameData.
			case TYPE_EXITGAME_SUCCESS:
				LogUtil.i(TAG, "执行了TYPE_EXITGAME_SUCCESS");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * These lifecycle and activity hooks do nothing by default, so subclasses override only the
	 * ones their SDK needs.
	 */
	public void onCreat(){};
	public void onActivityResult(int requestCode, int resultCode, Intent data){};
	public void exitGame(){};
	public void onRestart(){};
	public void onStart(){};
	public void onResume(){};
	public void onWindowFocusChanged(boolean hasFocus){};
	public void onPause(){};
	public void onStop(){};
	public void onDestroy(){};
	public void onRestoreInstanceState(Bundle savedInstanceState){};
	public void onSaveInstanceState(Bundle outState){};
	public void onConfigurationChanged(Configuration newConfig){};
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){};
	public void onBackPressed(){};
	public void openSDKFacebook(){};
	public void openSDKOperat(){};
	/**
	 * Returning false by default means the key event is not consumed.
	 */
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	public void showPlatformExitView(){};
	
	public boolean showPlatformExit() {
		return false;
	}
	/**
	 * true makes loginServer and recharge enforce a platform login. Overriding it with false lets
	 * the game openid serve as sdkOpenid.
	 */
	public boolean userSDK(){return true;}
	public boolean userCenter(){return false;}
	/**
	 * This is the hook that each pHandler case calls with its event code. It does nothing here.
	 */
	public void uploadGameData(int dataType){};
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {}
	public void init(InitListener initListener){};
}
