/*
 * Reads a .properties asset into a static list of one-entry maps, then caches app_logo_style from
 * it. getInstance must be called before getSDKconfig, because it stores the Context used to open
 * the asset and show toasts. getParam is static and only reads the list, returning an empty string
 * when nothing matches. A read failure is logged and shown as a toast, and the previous list and
 * app_logo_style are kept.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * sdk -- 配置文件读取，assets 中的 .properties 配置文件
 */
public class ConfigPublic {
	
	private final static String TAG = "ConfigPublic";
	
	public static List<Map<String, String>> listConfig;
	private static ConfigPublic sdkConfig = null;
	private static Context mContext;
	
	//-----程序中默认配置，app_logo_style---
	public static String app_logo_style;

	private ConfigPublic(){
	}

	public static ConfigPublic getInstance(Context context){
	    // The Context is replaced on every call, even after the singleton exists, so getSDKconfig
	    // uses the latest one passed.
	    mContext = context;
		synchronized (ConfigPublic.class) {
			if (sdkConfig == null) {
				sdkConfig = new ConfigPublic();
			}
		}
		return sdkConfig;
	}
	
	/**
	 * 读取配置参数.properties文件
	 */
	public void getSDKconfig(String assetsName){
		InputStream in = null;
		try {
			in = new BufferedInputStream (mContext.getAssets().open(assetsName));
			Properties p = new Properties();
			p.load(in);
			
			Set<Entry<Object, Object>> entries = p.entrySet();

			Iterator<Entry<Object, Object>> iterator = entries.iterator();

			// The new list replaces the old one only after load succeeds, so keys from an earlier
			// file are dropped on each successful reload.
			listConfig = new ArrayList<Map<String,String>>();
			
			while (iterator.hasNext()) {

				Map.Entry<Object, Object> entry = iterator.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();

				//封装参数
				Map<String, String> hashMap = new HashMap<String, String>();
				// Each key gets its own map, so getParam scans the list. Properties has already
				// merged duplicate keys, and iteration order follows its hash table, not the file.
				hashMap.put(key, val);
				listConfig.add(hashMap);
				LogUtil.i(TAG, "读取配置文件数据:"+key+"="+val);
			}
			// app_logo_style is refreshed only on a successful load, and becomes an empty string
			// if the key is absent.
			getDefaultConfig();

		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "读取配置文件数据异常 : "+assetsName);
			// 提示读取配置文件异常，请检查配置
			MakeText.toast(mContext, GetResource.getResourceString(mContext, "check_config_error"));
		}finally{
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//======读取默认参数===================================
		public void getDefaultConfig(){
			app_logo_style = getParam("app_logo_style");
		}

	
	public static String getParam(String params){
		// An empty string, not null, is returned when the list was never loaded or the key is
		// missing.
		String ret = "";
		if(listConfig != null){
			for (int i = 0; i < listConfig.size(); i++) {
				Map<String, String> map = listConfig.get(i);
				if(map.containsKey(params)){
					ret = listConfig.get(i).get(params);
					LogUtil.i(TAG, "sdk param : "+params+" = "+ret);
					// Keys are unique, so stopping at the first match loses nothing.
					break;
				}
			}
		}
		LogUtil.i(TAG, "getParam读取配置参数 ："+params+" = "+ret);
		return ret;
	}
}
