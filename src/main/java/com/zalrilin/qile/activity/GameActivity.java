/*
 * Hosts a Cocos2d-x game and drives its startup, then connects the engine to a platform SDK
 * object. onCreate loads language, configuration and theme, builds the SDK by reflection and
 * starts its init. A successful init reaches messageHandler, which shows the splash; the splash
 * then opens the version check, whose result sets updateSuccess. onResume uses that flag to start
 * the engine once. Lifecycle callbacks are forwarded to platformSdk, and the public bridge methods
 * call into it, most of them hopping to the UI thread first, while the static fields carry state
 * between these stages.
 */
package com.zalrilin.qile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.dialog.BackgroundDialog;
import com.zalrilin.qile.dialog.ExitDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.listener.ActionListener;
import com.zalrilin.qile.listener.CompleteListener;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.StatusListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.ControlConfigLoader;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.model.SdkTxtLoader;
import com.zalrilin.qile.model.UpdateManager;
import com.zalrilin.qile.model.UserDataUploader;
import com.zalrilin.qile.receiver.AlarmReceiver;
import com.zalrilin.qile.sdkbase.PlatformSDK;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.PrintProcessMemory;
import com.zalrilin.qile.util.SetDefaultLanguage;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.LoadVideoView;
import com.zalrilin.qile.view.LoadWebView;
import com.zalrilin.qile.view.SkipButton;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity {

	/**
	 * Assigned in onCreate and used as the Context by callbacks and bridge methods; it refers to
	 * the most recently created instance.
	 */
	public static GameActivity activityInstance;
	/**
	 * Built in onCreate and read by nearly every method below without a null test, so those
	 * methods rely on onCreate having assigned it first.
	 */
	public static PlatformSDK platformSdk;  //当前平台SDK实例
	/**
	 * Set only in the version check's onResult; onResume reads it together with cocos2dxInit to
	 * decide when to start the engine.
	 */
	public static boolean updateSuccess;  //增量更新完成标志

	/**
	 * Created on demand in openWebView and cleared in removeWebView; while it is non-null,
	 * onKeyDown hands key presses to it.
	 */
	public LoadWebView webView;   //自定义webview
	/**
	 * Non-null only between playVideo and videoFinish; onPause and onResume pause and resume it
	 * during that window.
	 */
	public LoadVideoView videoView;
	/**
	 * Created only when game_type is "2"; the completion path clears it, but the skip path only
	 * hides it.
	 */
	public SkipButton skipButton;
	/**
	 * Window root view; playVideo adds the video on top of the existing content here.
	 */
	public ViewGroup decorView;
	/**
	 * Set by rechargeFixedGem and cleared at the end of every onPause, so it suppresses the
	 * background dialog for exactly one pause after a recharge starts.
	 */
	public static boolean rechargeInProgress;
	/**
	 * Set by getIntentData; when true, the first back-key press in dispatchKeyEvent finishes the
	 * activity and exits the process.
	 */
	public static boolean launchedByDeepLink;  //是否由深链接启动应用标志

	/**
	 * Reads the data and scheme from the activity's current intent, and only for ACTION_VIEW
	 * intents.
	 */
	private void getIntentData(Intent intent) {
		String action = intent.getAction();
		LogUtil.i("GameActivity", "执行了getIntentData，action = " + action);
		//判断该应用是否通过深链接启动
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			String scheme = getIntent().getScheme();  //获取uri的scheme
			LogUtil.i("GameActivity", "执行了getIntentData，data = " + uri.toString());
			LogUtil.i("GameActivity", "执行了getIntentData，scheme = " + scheme);
			if (getPackageName().equals(scheme)) {
				launchedByDeepLink = true;
			}
			LogUtil.i("GameActivity", "执行了getIntentData，是否由深链接启动应用：" + launchedByDeepLink);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("GameActivity", "onCreate：savedInstanceState = " + savedInstanceState);
		LogUtil.i("GameActivity", "onCreate：cocos2dxInit = " + cocos2dxInit);

		// Must be assigned before the helpers below, because they pass activityInstance as their
		// Context.
		activityInstance = this;

		getIntentData(getIntent());

		LogUtil.debug(this, true);  //debug开关

		LogUtil.i("GameActivity", "执行了onCreate");

		try {

			SetDefaultLanguage.changeAppLanguage(this, GetResource.getResourceString(this, "game_language"));  //设置语言

			logDeviceInfo();  //输出设备信息

			CrashHandler.getInstance().init(getApplicationContext());  //异常崩溃日志收集

			SdkTxtLoader.readSdkTxt(activityInstance);   //读取txt配置文件，取得应用信息

			// Runs before the splash's setContentView, since Android applies a theme set with
			// setTheme only to views inflated after the call.
			initConfig();  //初始化相关配置

			//反射构造平台SDK实例
			platformSdk = (PlatformSDK) Class.forName("com.zalrilin.qile.sdk.GooglePlaySDK").newInstance();

			LogUtil.i("GameActivity","反射构建实例 platfomSDK = " + platformSdk);

			// Kept so playVideo can add its view over the whole window.
			decorView = (ViewGroup) getWindow().getDecorView();

			//设置屏幕常亮
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			if (platformSdk != null) {

				// Across this class, the sendUserData codes mark the startup steps in order: 1
				// here, 2 at the version check, 3 after the update, 4 in checkUserSdk, 5 in
				// isNetworkAvailable and 6 before login.
				platformSdk.sendUserData(1, "");
				
					platformSdk.onCreat();

					// The callbacks only post message codes, so splash and toast work runs on the
					// thread that messageHandler is bound to, whatever thread the SDK reports
					// from.
					platformSdk.init(new InitListener() {

						@Override
						public void initSuccess() {  //初始化成功
							messageHandler.sendEmptyMessage(1);
						}

						@Override
						public void initFail() {  //初始化失败
							messageHandler.sendEmptyMessage(2);
						}
					});
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, which
	 * is the main thread. Code 1 continues startup, and code 2 only shows a toast and does not
	 * retry, so startup stops there.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:  //初始化成功
					showSplash();  //显示闪屏
					break;
				case 2:  //初始化失败
					MakeText.toast(activityInstance,
							GetResource.getResourceString(activityInstance, "init_fail"));  //初始化失败提示
					break;
			}
		}
	};

	/**
	 * Catches any Exception, so a failure while gathering device details cannot abort onCreate.
	 */
	public void logDeviceInfo() {
		try {

			DeviceBean deviceInfo = new DeviceBean(activityInstance);

			LogUtil.i("GameActivity", deviceInfo.toString());

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("GameActivity", "deviceInfo exception");
		}
	}

	//初始化各项配置
	public void initConfig() {
		
		// applyTheme reads ConfigPublic.app_logo_style, so it runs after the properties file is
		// loaded on the next line.
		ControlConfigLoader.loadControlConfig(activityInstance);
		
		ConfigPublic.getInstance(activityInstance).getSDKconfig("twzw_public.properties");
		
		applyTheme();
		
		UserDataUploader.getInstance(this).uploadOnFirstEnter();
	}
	
	//根据配置设置主题
	public void applyTheme() {
		
		// Only "2" selects the light theme. Empty, "1" and any other value such as "3" fall back
		// to the black theme.
		if (IsEmtry.isEmtry(ConfigPublic.app_logo_style)) {
			setTheme(GetResource.getResourceStyleID(activityInstance, "twzwBlackTheme"));
		} else if ("1".equals(ConfigPublic.app_logo_style)) {
			setTheme(GetResource.getResourceStyleID(activityInstance, "twzwBlackTheme"));
		} else if ("2".equals(ConfigPublic.app_logo_style)) {
			setTheme(GetResource.getResourceStyleID(activityInstance, "twzwLightTheme"));
		} else {
			setTheme(GetResource.getResourceStyleID(activityInstance, "twzwBlackTheme"));
		}
	}

	//显示闪屏
	public void showSplash() {

		//启动界面--拿出来显示
		final View splashView = View.inflate(this, GetResource.getResourceLayoutID(this, "twzw_splash"), null);
		//设置闪屏logo
		splashView.setBackgroundResource(GetResource.getResourceDrawableID(this, "game_logo"));

		// Timeline: a 2 s fade-in, then a 2 s wait, then either startVersionCheck directly or a
		// second logo for 3 s first, giving about 4 s or 7 s in total. The animation is started
		// before the listener is set and before the view is attached, so it actually runs once the
		// view is drawn after setContentView.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1); //启动动画-淡入
		alphaAnimation.setDuration(2000);
		splashView.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {  //开始
				LogUtil.i("GameActivity", "播放动画开始");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {  //重复
				LogUtil.i("GameActivity", "播放动画中");
			}

			@Override
			public void onAnimationEnd(Animation animation) {  //结束
				LogUtil.i("GameActivity", "播放动画结束");
				//延迟2秒钟
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						//存在第二张闪屏图时先显示它
						if (GetResource.getResourceDrawableID(activityInstance, "game_logo1") > 0) {

							// A positive resource id means a drawable named game_logo1 exists; the
							// same view is reused and only its background changes.
							splashView.setBackgroundResource(GetResource.getResourceDrawableID(activityInstance, "game_logo1"));
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									startVersionCheck();
								}
							}, 3000);  //显示启动界面二3秒后执行startVersionCheck()

						} else {
							startVersionCheck();
						}
					}
				}, 2000);  //动画结束2秒后执行
			}
		});

		// The splash replaces the whole content view; the fade-in begins when this view is first
		// drawn.
		setContentView(splashView);
	}

	/**
	 * Sends step 2 and opens VersionControllerActivity; onResume then consumes the updateSuccess
	 * flag that onResult sets.
	 */
	public void startVersionCheck() {
		
		platformSdk.sendUserData(2, "");
		
		//弹出版本更新检查界面
		VersionControllerActivity.start(activityInstance, new StatusListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int currentVersion, String loadPath) {
				// The flag is set before the version and path are handed to the SDK, which lets
				// the next onResume start the engine.
				updateSuccess = true;   //增量更新完成标志
				platformSdk.setRunningVersion(currentVersion);   //当前版本号
				platformSdk.setDownloadResourcePath(loadPath);  //增量更新解压所在路径
				
				// Paired with unregisterTimeTickReceiver in onDestroy.
				AlarmReceiver.registerAlarm(getApplicationContext());  //注册闹钟
				// Step 3 is reported only after a version result has arrived.
				platformSdk.sendUserData(3, "");
			}
		});
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.i("GameActivity", "执行了onCreateView方法");
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// Arguments are red, green, blue, alpha, depth and stencil bits, which request a 16-bit
		// RGB565 colour buffer with no alpha, a 16-bit depth buffer and 8 stencil bits.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	//onCreate方法执行之后：onStart，onResume  恢复的时候执行onRestart，onStart，onResume
	//不可见来到前台执行onRestart，onStart，onResume
	//销毁的时候执行onPause，onStop，onDestroy

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("GameActivity", "执行了onStart");
		platformSdk.onStart();
	}

	//onCreate方法执行之后：onStart，onResume
	//不可见来到前台执行onRestart，onStart，onResume
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("GameActivity", "执行了onResume : cocos2dxInit = " + cocos2dxInit + " ,updateSuccess = " + updateSuccess);


		// Starts the engine once, only after the update result. On the onResume that follows
		// onCreate, updateSuccess is still false, so this is skipped. The loading dialog is
		// removed after a fixed 3 s, regardless of engine progress.
		if (!cocos2dxInit && updateSuccess) {
			cocos2dxInit();
			//显示加载框，3秒之后销毁
			LoadingDialog.showLoadingDialog(activityInstance);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.dismissLoadingDialog();
				}
			}, 3000);
		}
		if (videoView != null) {
			videoView.resume();
		}

		// Removes the background dialog that onPause shows while the engine is running.
		if (cocos2dxInit) {
			BackgroundDialog.dismissDialog();

		}
		platformSdk.onResume();
	}

	//销毁的时候执行onPause，onStop，onDestroy
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i("GameActivity", "执行了onPause");

		if (videoView != null) {
			videoView.pause();
		}

		// Shows the background dialog only when the engine has started and no recharge was
		// requested since the last pause.
		if (cocos2dxInit && !rechargeInProgress) {
			BackgroundDialog.showDialog(this); //如果是充值中，不显示后台界面
		}

		platformSdk.onPause();
		// Cleared after forwarding, so only the first pause after rechargeFixedGem is exempt.
		rechargeInProgress = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("GameActivity", "执行了onStop");
		platformSdk.onStop();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.i("GameActivity", "执行了onRestart");
		platformSdk.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("GameActivity", "执行了onDestroy");
		// Unregisters the receiver set up through AlarmReceiver, and clears the engine flag that
		// onResume tests before starting the engine.
		AlarmReceiver.unregisterTimeTickReceiver(activityInstance.getApplicationContext());
		cocos2dxInit = false;
		platformSdk.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("GameActivity", "执行了onActivityResult");
		platformSdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtil.i("GameActivity", "执行了onBackPressed");
		platformSdk.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.i("GameActivity", "执行了onConfigurationChanged");
		platformSdk.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i("GameActivity", "执行了onNewIntent");
		platformSdk.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i("GameActivity", "执行了onSaveInstanceState");
		platformSdk.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogUtil.i("GameActivity", "执行了onRestoreInstanceState");
		platformSdk.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.i("GameActivity", "执行了onWindowFocusChanged");
		platformSdk.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		LogUtil.i("GameActivity", "执行了onWindowAttributesChanged");
		// Unlike the other forwarders, this one tolerates a null platformSdk, so window changes
		// that arrive before the reflection step in onCreate are ignored.
		if (platformSdk != null){
			platformSdk.onWindowAttributesChanged(params);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LogUtil.i("GameActivity", "执行了onRequestPermissionsResult");
		platformSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	//游戏启动完成
	public void notifyGameStartFinish(){
		LogUtil.i("GameActivity", "执行了gameStartFinish");
		// runOnUiThread runs the task immediately if called on the main thread, and otherwise
		// posts it there. Most bridge methods below use it before touching the SDK.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.gameStartFinish();
			}
		});
	}
	
	//是否使用SDK
	public boolean checkUserSdk() {
		LogUtil.i("GameActivity", "执行了userSDK");
		// Reports step 4, then answers synchronously on the caller's thread.
		platformSdk.sendUserData(4, "");
		return platformSdk.userSDK();
	}

	public String getOpenId() {
		LogUtil.i("GameActivity", "执行了getOpenID");
		// The getters below call the SDK directly on the caller's thread and return its value
		// unchanged.
		return platformSdk.getOpenid();
	}
	
	public String getLoginToken(){
		LogUtil.i("GameActivity", "执行了getToken");
		return platformSdk.getToken();
	}
	
	public String getTimeStamp(){
		LogUtil.i("GameActivity", "执行了getTimeStamp");
		return platformSdk.getTimeStamp();
	}
	
	//第三方登陆
	public void platformLogin(final boolean autoLogin) {
		LogUtil.i("GameActivity", "执行了PlatformLogin");
		// Step 6 is sent on the caller's thread before the login itself is posted to the UI
		// thread.
		platformSdk.sendUserData(6, "");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.login(autoLogin);
			}
		});
	}
	
	//登陆游戏服务器
	public void platformLoginServer(final String str) {
		LogUtil.i("GameActivity", "执行了PlatformLoginServer");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				platformSdk.loginServer(str);
			}
		});
	}
	
	//充值钻石
	public void rechargeFixedGem(final String json) {
		LogUtil.i("GameActivity", "执行了rechargeFixedGem");
		// Set synchronously before posting, so a pause caused by the recharge UI still finds it
		// true.
		rechargeInProgress = true;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				platformSdk.recharge(json);
			}
		});
	}
	
	//等级提升
	public void platformLevelUp(final int gradeLev) {
		LogUtil.i("GameActivity", "执行了PlatformLevelUp");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.updateLevel(gradeLev);
			}
		});
	}
	
	//更新昵称
	public void platformUpdateNickName(final int accountId, final String nickName) {
		LogUtil.i("GameActivity", "执行了PlatformUpdateNickName");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.updateNickName(accountId, nickName);
			}
		});
	}
	
	//充值结果
	public void platformRechargeResult(final boolean isSuccess, final String descrip) {
		LogUtil.i("GameActivity", "执行了PlatformRechargeResult");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.rechargeResult(isSuccess, descrip);
			}
		});
	}
	
	//充值结果回调
	public void rechargeResultCallback(final int code, final String descrip, final int gold) {
		LogUtil.i("GameActivity", "执行了rechargeResultCallback");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Integer-code overload that also passes an amount, unlike platformRechargeResult
				// above, which takes a boolean.
				platformSdk.rechargeResult(code, descrip, gold);
			}
		});
	}
	
	//分享游戏
	public void shareGame(final String share_text, final String share_img_path,
			final String share_link, final String app_name, final String game_name) {
		LogUtil.i("GameActivity", "执行了shareGame");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.shareGame(share_text, share_img_path, share_link, app_name, game_name);
			}
		});
	}
	
	//切换账号
	public void changeAccount() {
		LogUtil.i("GameActivity", "执行了changeAccount");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.changeAccount();
			}
		});
	}
	
	//清除平台登陆信息
	public void clearPlatformLoginInfo() {
		LogUtil.i("GameActivity", "执行了clearPlatformLoginInfo");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.clearPlatformLoginInfo();
			}
		});
	}
	
	//退出游戏
	public void platformExitGame() {
		LogUtil.i("GameActivity", "执行了PlatformExitGame");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.exitGame();
			}
		});
	}
	
	//弹出退出确认界面
	public boolean showExitGameAlert() {
		LogUtil.i("GameActivity", "执行了showExitGameAlert");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platformSdk.showPlatformExitView();
			}
		});
		// Evaluated on the caller's thread right away, without waiting for the posted exit view.
		return platformSdk.showPlatformExit();
	}
	
	// 打开SDK的Facebook界面
	public void openFacebook() {
		// These two calls reach the SDK on the caller's thread, without runOnUiThread.
		platformSdk.openSDKFacebook();
	}
	
	public void openOperat() {
		platformSdk.openSDKOperat();
	}
	
	//版本更新
	public void updateVersion(final String url) {
		LogUtil.i("GameActivity", "执行了updateVersion,url = " + url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new UpdateManager is created for each request.
				new UpdateManager(activityInstance).startUpdate(url);
			}
		});
	}
	
	//打开网页
	public void openWebView(final String webUrl, final int x, final int y, final int width, final int height) {
		LogUtil.i("GameActivity", "执行了openWebView,webUrl = " + webUrl + " ,x = " + x + " ,y = " + y + " ,width = " + width + " ,height = " + height);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reuses an open page view, so a second call moves or reloads it instead of
				// stacking views.
				if (webView == null) {
					webView = new LoadWebView(activityInstance);
				}
				webView.loadPage(webUrl, x, y, width, height);
			}
		});
	}
	
	//移除网页
	public void removeWebView() {
		LogUtil.i("GameActivity", "执行了removeWebView");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Expects an earlier openWebView to have created webView; afterwards, keys go back
				// to super.onKeyDown.
				webView.removeWebView();
				webView = null;
			}
		});
	}
	
	//播放视频
	public void playVideo(final String movieName) {
		LogUtil.i("GameActivity", "执行了playVideo,movieName = " + movieName);
		//播放视频
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//game_type为2时显示跳过按钮
				if ("2".equals(ConfigControlBean.getInstance().game_type)) {
					if (skipButton == null) {
						skipButton = new SkipButton();
					}
					skipButton.show(activityInstance, new ActionListener() {
						@Override
						public void onAction() {
							videoFinish();
							skipButton.hide();
						}
					});
				}
				//播放视频
				if (videoView == null) {
					videoView = new LoadVideoView(activityInstance);
				}

				//视频播放完成回调
				videoView.play(LoadVideoView.TYPE_ASSET, movieName, new CompleteListener() {

					@Override
					public void onDone() {
						//完成之后的操作
						videoFinish();
						if (skipButton != null) {
							skipButton.hide();
							skipButton = null;
						}
					}
				});

				// Added to the decor view so the video covers the game surface until videoFinish
				// removes it.
				decorView.addView(videoView);
			}
		});
	}
	
	/**
	 * 获取平台的versionCode
	 */
	public int getPlatformVersionCode(){
		LogUtil.i("GameActivity", "执行了getPlatformVersionCode");
		return PackageBean.getInstance(activityInstance).getVersionCode();
	}
	
	/**
	 * 获取平台的versionName
	 */
	public String getPlatformVersionName(){
		LogUtil.i("GameActivity", "执行了getPlatformVersionName");
		return PackageBean.getInstance(activityInstance).getVersionName();
	}
	
	/**
	 * 获取当前运行版本号，取补丁版本与平台版本中较大者
	 */
	public int getCurrentVersionCode() {
		LogUtil.i("GameActivity", "执行了getCurrentVersionCode");
		// Returns the larger of the two: platform 120 with running 125 gives 125, and running 0
		// gives 120.
		int version = PackageBean.getInstance(activityInstance).getVersionCode(); //平台versionCode
		if (JniHelper.static_runningVersion < version) {
			return version;
		} else {
			return JniHelper.static_runningVersion;
		}
	}
	
	public String getDeviceMac() {
		LogUtil.i("GameActivity", "执行了GetDeviceMac");
		return new DeviceBean(activityInstance).getMac();
	}
	
	public boolean isNetworkAvailable() {
		LogUtil.i("GameActivity", "执行了isNetworkAvailablei");
		platformSdk.sendUserData(5, "");
		// Reports step 5, then checks connectivity synchronously.
		return NetworkState.isNetworkConnect(activityInstance);
	}
	
	public boolean isWifiAvailable() {
		LogUtil.i("GameActivity", "执行了isWifiAvailable");
		return NetworkState.isWifiAvailable(activityInstance);
	}
	
	//获取补差包的路径
	public String getDiffResourcePath() {
		LogUtil.i("GameActivity", "执行了getDiffResourcePath");
		// Read from JniHelper's static field rather than from platformSdk.
		return JniHelper.static_downloadResourcePath;
	}
	
	//下载剩余包
	public void downloadSurplusPack() {
		LogUtil.i("GameActivity", "执行了DownloadSurplusPack");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	// 打开浏览器
	public void openUrl(final String url) {
		LogUtil.i("GameActivity", "执行了openURL,跳转到浏览器 : url = " + url);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens the URL with ACTION_VIEW, so the system picks the app that handles its
				// scheme.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	//Java调用系统gc
	public void gameGC() {
		LogUtil.i("GameActivity", "gameGC");

		// Runs off the UI thread and logs memory before and after, so the two readings can be
		// compared; System.gc only requests a collection.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				PrintProcessMemory.printMemoryInfo(activityInstance);
				System.gc();
				PrintProcessMemory.printMemoryInfo(activityInstance);
			}
		});
	}

	//弹出崩溃窗口
	public void showCrashDialog(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Title and button text come from string resources, and the message comes from the
				// caller.
				String title = GetResource.getResourceString(activityInstance, "basekot_kotcrash_title");
				String buttonText = GetResource.getResourceString(activityInstance, "basekot_kotcrash_bt");
				ExitDialog.showExitDialog(activityInstance, title, msg, buttonText);
			}
		});
	}
	
	//获取应用名称
	public String getApplicationName() {
		String applicationName = PackageBean.getInstance(this).getApkName();
		LogUtil.i("GameActivity", "执行了getApplicationName = " + applicationName);
		return applicationName;
	}

	//按事件名执行对应操作
	public String cppCallOther(String event, String msg) {
		// Only the event "test1" is recognised; any other event returns the empty string.
		String result = "";

		if ("test1".equals(event)) {
			LogUtil.i("GameActivity", "执行了cppCallOther中的test1方法");
			result = "执行了cppCallOther中的test1方法";
		}

		LogUtil.i("GameActivity", "执行了cppCallOther = " + result);

		return result;
	}

	//视频播放完毕
	public void videoFinish() {
		LogUtil.i("GameActivity", "执行了videoFinish");
		// Only the first call does anything: it removes and clears the view, so a skip followed by
		// natural completion triggers playVideoCallback once.
		if (videoView != null) {
			decorView.removeView(videoView);
			videoView = null;

			//在GL线程通知视频播放完成
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					platformSdk.playVideoCallback();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i("GameActivity", "执行了onKeyDown");
		// Before the engine starts, every key down is reported as handled, so nothing reaches the
		// game.
		if (!cocos2dxInit) {
			return true;
		}
		// While a page is open, key presses go to the web view instead of the game.
		if (webView != null) {
			return webView.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Calls super first, so normal dispatch, including onKeyDown, still happens. The return
		// value here ignores super's result: only the first back-key press (repeat count 0) is
		// handled, and every other event returns false.
		super.dispatchKeyEvent(event);
		Log.i("GameActivity", "执行了dispatchKeyEvent");
		//按下返回按钮
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			LogUtil.i("GameActivity", "执行了dispatchKeyEvent-->onKeyDown");
			//由深链接启动时直接结束进程
			if (launchedByDeepLink) {
				// finish alone would leave the process alive; System.exit ends it at once for
				// deep-link launches.
				finish();
				System.exit(0);
			}

			return platformSdk.dispatchKeyEvent(event.getKeyCode(), event);
		}

		return false;
	}


}
