/*
 * Reports the host app's display name, package name and version through one shared instance.
 * getInstance creates it lazily under double-checked locking and replaces the stored context on
 * every call. Each getter queries live data from resources or the package manager and caches the
 * result in its public field, which toString prints.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalrilin.qile.util.GetResource;

import java.io.Serializable;

public class PackageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private static PackageBean packageBean;

	private static Context mContext;
	//apk名字
	public String apkName;
	//游戏的包名
	public String packageName;
	//游戏的版本名
	public String versionName;
	//游戏的版本号
	public int versionCode;
	
	private PackageBean(){}

	public static PackageBean getInstance(Context context){

		// Unlike AuthBean, this keeps the context exactly as passed, not its application context.
		mContext = context;

		if (packageBean == null) {
			synchronized (PackageBean.class) {
				if (packageBean == null) {
					packageBean = new PackageBean();
				}
			}
		}
		return packageBean;
	}

	public String getApkName(){

		// Looks up the string resource named game_name by name through GetResource.
		apkName = mContext.getString(GetResource.getResourceStringID(mContext, "game_name"));

		return apkName;
	}

	public String getPackageName(){

		packageName = mContext.getPackageName();

		return packageName;
	}

	public String getVersionName(){

		PackageInfo packageInfo = getPackageInfo();

		// If the lookup fails, the field keeps its previous value, which starts as null.
		if (packageInfo != null) {

			versionName = packageInfo.versionName;
		}
		return versionName;
	}

	public int getVersionCode(){

		PackageInfo packageInfo = getPackageInfo();

		// If the lookup fails, the field keeps its previous value, which starts as 0.
		if (packageInfo != null) {
			versionCode = packageInfo.versionCode;
		}
		return versionCode;
	}

	public PackageInfo getPackageInfo(){

		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged; null is returned, and the version getters check
			// for it.
			e.printStackTrace();
		}

		return info;
	}

	@Override
	public String toString() {
		// Prints the cached fields rather than fresh values, so each stays null or 0 until its
		// getter has run.
		return "PackageBean : apkName = " + apkName + " ,packageName = " + packageName +
				" ,versionName = " + versionName + " ,versionCode = " + versionCode;
	}
}
