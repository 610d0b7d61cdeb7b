/*
 * Downloads and installs resource updates before a game starts, then loads the native library and
 * hands control back through the static StatusListener. start stores the callback. onCreate sets
 * up paths and the progress view and calls checkUpdate. The server list is fetched on a pool
 * thread, and each package is downloaded and unzipped into the app root. Background threads never
 * touch the UI directly; they send numbered messages to handler on the main thread, which shows
 * progress or error dialogs or, for message 0, cleans up, loads the library and calls onResult.
 * localVersion, updateList, hasError and unzippedCount are shared across these threads and
 * callbacks.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.bean.VersionUpdatebean;
import com.zalrilin.qile.dialog.ExitDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.DownloadListener;
import com.zalrilin.qile.listener.StatusListener;
import com.zalrilin.qile.listener.ViewListener;
import com.zalrilin.qile.model.ZipUnpacker;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.UpdateProgressView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionControllerActivity extends Activity {

	/**
	 * The path fields are static and are set again by initPaths on each onCreate, so every
	 * instance shares the latest values.
	 */
	private static String rootPath; // 应用的根目录
	private static String resourcePath; // 资源存放目录
	private static String assetsExPath; // assets_ex解压到目录
	private static String resourceExPath; // resource_ex目录
	private static String libsPath; // libs目录
	private static String downloadPath; // 文件下载目录
	private static String versionFilePath; // 本地版本号文件完整的路径
	/**
	 * Starts as the version from SDKTxtBean, is raised to the saved version, and is advanced to
	 * each package's version as downloadOne runs. Its final value is what saveLocalVersion stores
	 * and onResult receives.
	 */
	private static int localVersion; // 本地版本号
	private static String channel; // 渠道名
	private static String updateUrl; // 服务器版本列表

	private ArrayList<VersionUpdatebean> updateList;
	private int unzippedCount = 0; // 已经解压的更新包个数
	/**
	 * Once set, downloadUpdates stops before the next package; nothing in this class clears it.
	 */
	private boolean hasError; // 下载或解压是否出现异常

	public static StatusListener callback;
	/**
	 * Set in onCreate and used as the Context inside pool threads and download and unzip
	 * callbacks.
	 */
	public static VersionControllerActivity instance;

	public UpdateProgressView progressView;

	/*
	 * 操作资源更新的Activity
	 */
	public static void start(Context context, StatusListener listener) {
		// callback must be set this way before the activity runs, because showDialog and message 0
		// call it.
		callback = listener;
		context.startActivity(new Intent(context, VersionControllerActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		instance = this;
		initPaths();
		progressView = UpdateProgressView.getInstance(this);
		progressView.inflateView();
		checkUpdate();
	}

	/**
	 * 初始化所有文件路径
	 */
	private void initPaths() {
		// Acquire paths
		rootPath = LocationPath.getRootPath(this);
		resourcePath = LocationPath.creatRootFile(this, "Resource", "");
		assetsExPath = LocationPath.creatRootFile(this, "Assets_Ex", "");
		resourceExPath = LocationPath.creatRootFile(this, "Resource_Ex", "");
		libsPath = LocationPath.creatRootFile(this, "libs", "");
		downloadPath = LocationPath.creatRootFile(this, "download", "");
		versionFilePath = LocationPath.creatRootFile(this, "version", "version.json");
	}

	public void checkUpdate() {
		if (!NetworkState.isNetworkConnect(this)) {
			// Message 9 shows the no-network dialog; no update check is made.
			handler.sendEmptyMessage(9); // 没有网络连接时的提示
		} else {
			if (needUpdate()) {
				fetchUpdateList();
			} else {
				handler.sendEmptyMessage(1); // 初始化异常提示
			}
		}
	}

	public boolean needUpdate() {
		loadConfig();
		loadLocalVersion();
		// A zero version or an empty channel or update URL makes needUpdate false, and checkUpdate
		// then shows the init error dialog (message 1) instead of continuing without an update.
		if (localVersion == 0 || IsEmtry.isEmtry(channel) || IsEmtry.isEmtry(updateUrl)) {
			return false;
		} else {
			return true;
		}
	}

	private void loadConfig() {
		SDKTxtBean data = SDKTxtBean.getInstance();

		localVersion = data.getVersion();
		channel = data.getChannel();
		updateUrl = HttpURL.UPDATE_RES_URL; // 服务器版本列表
	}

	private void loadLocalVersion() {
		try {
			File readFile = new File(versionFilePath);
			if (readFile.exists() && readFile.isFile()) { // 解析本地version.json获取版本号
				String versionContent = new IOUtil().readFile(readFile);
				if (versionContent.length() > 0) {
					JSONArray jsonArray = new JSONArray(versionContent);
					if (jsonArray.length() > 0) {
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						int savedVersion = jsonObject.getInt("versionCode");
						// Keeps the larger of the two versions. For example, config 5 and saved 7
						// gives 7, so packages already installed are not asked for again.
						localVersion = localVersion > savedVersion
								? localVersion : savedVersion;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void fetchUpdateList() {
		VersionControllerActivity.this.progressView.updateProgress(GetResource.getResourceString(this, "version_checkserver"), 0, "");
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				// 在线程池中请求服务器的更新列表
				String httpUrl = String.format(updateUrl, channel, String.valueOf(localVersion));
				String updateListStr = new HttpManager(instance).httpGET(httpUrl);
				try {
					JSONArray jsonArray = new JSONArray(updateListStr);
					if (jsonArray.length() > 0) { // 解析服务器返回的增量更新列表
						updateList = new ArrayList<VersionUpdatebean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							// 遍历服务器返回的所有更新包
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							VersionUpdatebean versionUpdatebean = new VersionUpdatebean();
							versionUpdatebean.setVersionCode(jsonObject.getInt("version"));
							versionUpdatebean.setFilesCount(jsonObject.getInt("filesCount"));
							versionUpdatebean.setDownloadURL(jsonObject.getString("versionCheckURL"));
							// Each package is stored under downloadPath by its own file name. That
							// folder is deleted in message 0 once the updates are done.
							versionUpdatebean.setDownloadFilePath(downloadPath + File.separator + versionUpdatebean.getDownloadFileName());
							updateList.add(versionUpdatebean);
							LogUtil.i("VersionControllerActivity", "增量更新列表 : " + versionUpdatebean.toString());
						}
						LogUtil.i("VersionControllerActivity", updateList.size() + "");
						handler.sendEmptyMessage(6); // 开始下载更新增量包
					} else {
						// An empty list means nothing to update, so the flow goes straight to
						// message 0.
						handler.sendEmptyMessage(0); // 链接游戏
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A bad server reply still ends in message 0, so the game starts with the
					// resources it already has.
					hasError = true;
					handler.sendEmptyMessage(0); // 链接游戏
				}
			}
		});
	}

	private void downloadUpdates() {
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				if (updateList.size() > 0) {
					for (int i = 0; i < updateList.size(); i++) {
						// Checked before each package, so an error from an earlier download or
						// unzip stops the rest of the list from starting.
						if (hasError)
							return;
						VersionControllerActivity.this.showProgress(GetResource.getResourceString(instance, "version_checkfile"), 0, "");
						VersionUpdatebean versionUpdatebean = updateList.get(i);
						downloadOne(versionUpdatebean);
					}
				} else {
					handler.sendEmptyMessage(0); // 链接游戏
				}
			}
		});
	}

	private void downloadOne(final VersionUpdatebean updateBean) {
		final int version		   = updateBean.getVersionCode();
		final String url		   = updateBean.getDownloadURL();
		final String downloadPath  = updateBean.getDownloadFilePath();
		
		// Versions must rise strictly along the list, because localVersion moves up with each
		// package. With local 3, the list [4, 5] passes, while [5, 4] stops at 4 with message 5.
		if(version <= localVersion) {
			hasError = true;
			handler.sendEmptyMessage(5);  // 异常情况
			return;
		}
		// 下载后的文件不放在原资源目录中
		// 下载完成后立即进行解压
		localVersion = updateBean.getVersionCode();
		new HttpManager(instance).downloadFile(downloadPath, url, new DownloadListener() {

			@Override
			public void onDownloadStart(int fileSize) {
				LogUtil.i("VersionControllerActivity", "下载开始");
				// A reported size of 0 counts as a failure (message 3). Otherwise the size is
				// shown in whole kilobytes, so 3000 bytes shows as 2kb.
				if(fileSize != 0) {
					LogUtil.i("VersionControllerActivity", "更新文件总长度 : " + fileSize);
					String message = GetResource.getResourceString(instance, "version_downloadfile_tip");
					String updateListFileName = GetResource.getResourceString(instance, "version_downloadfile_name")
							+ updateBean.getDownloadFileName() 
							+ GetResource.getResourceString(instance, "version_downloadfile_size") 
							+ (fileSize / 1024) + "kb";
					showProgress(message, 0, updateListFileName);
				} else {
					hasError = true;
					handler.sendEmptyMessage(3);  // 异常情况
				}
			}

			@Override
			public void onProgress(int byteCurrent, int byteTotal) {
				if(byteTotal != 0) {
					// The float cast avoids integer division. 512 of 2048 bytes gives 0.25 × 100 =
					// 25, where int division would give 0 until the end.
					int percent = (int) (((float) byteCurrent / byteTotal) * 100);
					showProgress("", percent, "");
				} else {
					handler.sendEmptyMessage(3);  // 异常情况
				}
			}

			@Override
			public void onComplete() {
				LogUtil.i("VersionControllerActivity", "下载完成");
				// Unzipping starts right after each download, before the loop in downloadUpdates
				// moves on to the next package.
				unzipUpdate(downloadPath);
			}

			@Override
			public void onError(Exception e) {
				LogUtil.i("VersionControllerActivity", "下载异常");
				hasError = true;
				handler.sendEmptyMessage(7);  // 异常情况
			}
		});
	}

	private void unzipUpdate(String zippedFile) {
		// Extracts into rootPath. The listener gives "assets" to the unpacker as the zip root
		// path.
		new ZipUnpacker().unzip(instance, zippedFile, rootPath, new ViewListener() {
			
			@Override
			public void onUnzipComplete(String zipFilePath) {
				LogUtil.i("VersionControllerActivity", "解压完成");
				String detailStr = GetResource.getResourceString(instance, "unzip_file_success");
				showProgress("", 100, detailStr);
				// Writes the current localVersion to version.json after each successful unzip, so
				// the next start skips the packages already applied.
				saveLocalVersion(localVersion);
				unzippedCount++;
				// Only when the count reaches the list size does the flow move on to message 0. A
				// list of three packages needs three successful unzips.
				if(unzippedCount >= updateList.size()) {
					handler.sendEmptyMessage(0);  // 进入游戏
				}
			}

			@Override
			public void onUnzipError(String message, String detail) {
				LogUtil.i("VersionControllerActivity", "解压文件失败" + "error = " + message);
				hasError = true;
				Message handlerMessage = new Message();
				handlerMessage.what = 8;
				// The unpacker's message and detail are joined and shown as the dialog body in
				// case 8.
				handlerMessage.obj = message + detail;
				handler.sendMessage(handlerMessage);  // 解压失败提示
			}

			@Override
			public void onUnzipProgress(int rateCurrent, int rateTotal, String zipEntryName) {
				String mainText = GetResource.getResourceString(instance, "unzip_file_tip");
				int percent = (int) (((float) rateCurrent / rateTotal) * 100);
				showProgress(mainText, percent, zipEntryName);
			}

			@Override
			public String getZipRootPath() {
				return "assets";
			}
		});
	}

	/**
	 * Sends progress as message 4 with a Bundle, so background threads can update progressView
	 * through the main-thread handler.
	 */
	private void showProgress(String text, int progress, String detail) {
		Message message = new Message();
		message.what = 4;
		Bundle bundle = new Bundle();
		bundle.putString("tip", text);
		bundle.putInt("percent", progress);
		bundle.putString("detail", detail);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	// ************** handler ************** //
	/*
	 * Handler manipulations in main thread
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0: // 链接游戏
				// Old resources are checked first, then the download folder is removed, and then
				// the native library is loaded before the game is entered.
				deleteOldResources();
				deletePath(downloadPath);
				loadNativeLibs();
				// onResult comes one second after the library loads, and then this activity
				// finishes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						callback.onResult(localVersion, resourcePath); // 进入游戏
						finish();
					}
				}, 1000);
				break;
			case 1: // 初始化异常
				showDialog(getStringRes("exection_init_title"),
						getStringRes("exection_init_content"),
						getStringRes("exection_init_bt"));
				break;
			case 2: // 更新文件下载列表读取失败
				showDialog(getStringRes("exection_updatelist_title"), 
						getStringRes("exection_updatelist_content"), 
						getStringRes("exection_updatelist_bt"));
				break;
			case 3: // 下载文件失败
				showDialog(getStringRes("exection_downloadfile_title"), 
						getStringRes("exection_downloadfile_content"), 
						getStringRes("exection_downloadfile_bt"));
				break;
			case 4: // 进度条
				Bundle bundle = message.getData();
				String text = bundle.getString("tip");
				int progress = bundle.getInt("percent");
				String detail = bundle.getString("detail");
				progressView.updateProgress(text, progress, detail);
				break;
			case 5:// 服务器返回的版本号异常
				showDialog(getStringRes("exection_updatelist_version_title"), 
						getStringRes("exection_updatelist_version_content"), 
						getStringRes("exection_updatelist_version_bt"));
				break;
			case 6: // 开始下载更新增量包
				downloadUpdates();
				break;
			case 7: // 下载更新文件异常
				showDialog(getStringRes("exection_updateprogress_title"),
						getStringRes("exection_updateprogress_content"), 
						getStringRes("exection_updateprogress_bt"));
				break;
			case 8: // 解压文件出错
				String errorMsg = (String) message.obj;
				showDialog(getStringRes("unzip_error_dialog_title"), errorMsg,
						getStringRes("unzip_error_dialog_bt"));
				break;
			case 9 : // 游戏启动时没有网络
				showDialog(getStringRes("exection_network_title"), 
						getStringRes("exection_network_content"), 
						getStringRes("exection_network_bt"));
				break;
			}
		}
	};

	/**
	 * Every error dialog also calls callback.onStart, so the caller hears of the stop as well as
	 * the user.
	 */
	private void showDialog(String title, String message, String button){
		ExitDialog.showExitDialog(instance, title, message, button);
		callback.onStart();
	}

	private String getStringRes(String resName) {
		return GetResource.getResourceString(instance, resName);
	}
	// ************** handler ************** //

	/**
	 * 安装包版本号大于本地保存的更新版本号时，删除已下载的资源和so
	 */
	private void deleteOldResources() {
		LogUtil.i("VersionControllerActivity", "执行了delectUpdateOldResources");
		try {
			File readFile = new File(versionFilePath);
			if (readFile.exists() && readFile.isFile()) {
				String versionContent = new IOUtil().readFile(readFile);
				if (versionContent.length() > 0) {
					JSONArray jsonArray = new JSONArray(versionContent);
					if (jsonArray.length() > 0) {
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						int serverVersionCode = 0;
						// "version" wins over "versionCode" when both are present;
						// saveLocalVersion writes only "versionCode".
						if (jsonObject.has("versionCode"))
							serverVersionCode = jsonObject.getInt("versionCode");
						if (jsonObject.has("version"))
							serverVersionCode = jsonObject.getInt("version");
						int originalAppVersionCode = PackageBean.getInstance(this).getVersionCode();
						LogUtil.i("VersionControllerActivity", "delectUpdateOldResources check updateCode = " + serverVersionCode);
						LogUtil.i("VersionControllerActivity", "delectUpdateOldResources check originalCode = " + originalAppVersionCode);
						// The installed app is newer than the saved update. For example, package
						// 12 against saved 10 deletes the downloaded Resource and libs folders and
						// the library file for each CPU.
						if (originalAppVersionCode > serverVersionCode) {
							String armCocosSo = LocationPath.getRootPath(this) + File.separator + "ARM" + File.separator + "libcocos2dcpp.so";
							String x86CocosSo = LocationPath.getRootPath(this) + File.separator + "x86" + File.separator + "libcocos2dcpp.so";
							String arm64CocosSo = LocationPath.getRootPath(this) + File.separator + "ARM64" + File.separator + "libcocos2dcpp.so";
							LocationPath.deleteFile(resourcePath);
							LocationPath.deleteFile(libsPath);
							LocationPath.deleteFile(armCocosSo);
							LocationPath.deleteFile(x86CocosSo);
							LocationPath.deleteFile(arm64CocosSo);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i("VersionControllerActivity", "执行了delectUpdateOldResources异常 ： " + e);
		}
	}

	public String getCpuType() {
		DeviceBean deviceBean = new DeviceBean(this);
		// The trimmed, upper-cased text is matched on "X86" and "ARM"; an empty value or any other
		// text also maps to "ARM".
		String cpuType = deviceBean.getCpu().trim().toUpperCase();
		LogUtil.i("VersionControllerActivity", "获取手机cpu : " + cpuType);
		if (IsEmtry.isEmtry(cpuType)) {
			cpuType = "ARM";
		} else if (cpuType.contains("X86")) {
			cpuType = "x86";
		} else if (cpuType.contains("ARM")) {
			cpuType = "ARM";
		} else {
			cpuType = "ARM";
		}
		LogUtil.i("VersionControllerActivity", "游戏使用cpu : " + cpuType);
		return cpuType;
	}
	
	public void deletePath(String path){
		LocationPath.deleteFile(path);
	}
	
	/**
	 * 保存最新版本，写入本地
	 */
	private void saveLocalVersion(int versionCode) {
		try {
			JSONArray result = new JSONArray();
			JSONObject content = new JSONObject();
			content.put("versionCode", versionCode);
			result.put(content);
			String dataResults = result.toString();
			dataResults = dataResults.trim();
			byte[] dataBytes = dataResults.getBytes();
			ByteArrayInputStream is = new ByteArrayInputStream(dataBytes);
			// Writes [{"versionCode":N}], which is the same form loadLocalVersion and
			// deleteOldResources read back.
			if(new IOUtil().writeFile(is, versionFilePath))
				LogUtil.i("VersionControllerActivity", "更新完成,成功保存最新版本号到本地");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadNativeLibs(){
		String defaultSoPath = LocationPath.getRootPath(this) + File.separator + "lib" + File.separator + "libcocos2dcpp.so";
		String armCocosSo = LocationPath.getRootPath(this) + File.separator + "ARM" + File.separator + "libcocos2dcpp.so";
		String x86CocosSo = LocationPath.getRootPath(this) + File.separator + "x86" + File.separator + "libcocos2dcpp.so";
		String arm64CocosSo = LocationPath.getRootPath(this) + File.separator + "ARM64" + File.separator + "libcocos2dcpp.so";
		// Which library files exist is checked once, before the order of choices below is tried.
		boolean armExists = new File(armCocosSo).exists();
		boolean x86Exists = new File(x86CocosSo).exists();
		boolean arm64Exists = new File(arm64CocosSo).exists();
		try {
			int targetSdkVersion = this.getApplicationInfo().targetSdkVersion;
			LogUtil.i("VersionControllerActivity", "加载so获取当前包的targetSdkVersion = " + targetSdkVersion);
			// ARM64 is tried first, only on an ARM CPU with targetSdkVersion at least P. Then
			// comes the library matching the CPU type, then any ARM or x86 file, and finally the
			// packaged library loaded by name.
			if(this.getCpuType().equals("ARM") && arm64Exists && targetSdkVersion >= Build.VERSION_CODES.P) {
				LogUtil.i("VersionControllerActivity", "加载so路径 : " + arm64CocosSo);
				System.load(arm64CocosSo);
			} else if(this.getCpuType().equals("ARM") && armExists) {
				LogUtil.i("VersionControllerActivity", "加载so路径 : " + armCocosSo);
				System.load(armCocosSo);
			} else if(this.getCpuType().equals("x86") && x86Exists) {
				LogUtil.i("VersionControllerActivity", "加载so路径 : " + x86CocosSo);
				System.load(x86CocosSo);
			} else if(armExists) {
				LogUtil.i("VersionControllerActivity", "加载so路径 : " + armCocosSo);
				System.load(armCocosSo);
			} else if(x86Exists) {
				LogUtil.i("VersionControllerActivity", "加载so路径 : " + x86CocosSo);
				System.load(x86CocosSo);
			} else {
				LogUtil.i("VersionControllerActivity", "加载so路径 : " + defaultSoPath);
				System.loadLibrary("cocos2dcpp");
			}
		} catch (Throwable e1) {
			LogUtil.i("VersionControllerActivity", "加载so异常 : " + e1);
			LogUtil.i("VersionControllerActivity", "加载so异常，默认加载路径 : " + (armExists ? armCocosSo : defaultSoPath));
			if (armExists) {
				System.load(armCocosSo);
			} else {
				System.loadLibrary("cocos2dcpp");
			}
			e1.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (event.getAction() == KeyEvent.ACTION_DOWN) {
			 // Back is always consumed here. Only when GameActivity.activityInstance exists and
			 // launchedByDeepLink is set are both activities finished and the process exited.
			 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				 if(GameActivity.activityInstance != null) {
					 if(GameActivity.launchedByDeepLink) {
						 GameActivity.activityInstance.finish();
						 this.finish();
						 System.exit(0);
					 }
				 }
				 return true;
			 }
		 }
		 return super.onKeyDown(keyCode, event);
	}
}
