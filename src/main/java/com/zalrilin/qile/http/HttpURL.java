/*
 * Holds the server endpoints as static strings built from a single base address. checkHttpURL
 * first adopts the list's first entry and rebuilds every endpoint from it, then on a cached-pool
 * thread probes the servers from ConfigControlBean on port 8090 and switches to the first that
 * answers 200. Because the switch happens in the background, readers may see the first base until
 * the probe ends, and the fields stay null until a call with a non-empty list.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.ArrayList;

public class HttpURL {

	private static final String TAG = "HttpURL";
	public static String BASE_URL;
	public static String USER_DATA_ANALYSIS; //用户数据统计
	
	public static String ROLE_CREATE_TIME;			//获取玩家角色创建时间
	public static String UPDATE_RES_URL;			//渠道管理更新
	public static String PUSH_URL;					//获取导量接口
	public static String REPORT_BUG_URL;			//BUG上报
	public static String UPLOAD_USER_DATA;			//上报用户数据
	public static String UPLOAD_USER_SERVER;			//上报用户数据
	
	public static void checkHttpURL(final Context context,ArrayList <String> list){
		// A null or empty list shows a toast and leaves every URL unchanged.
		if(list==null || list.size()<1){
			MakeText.toast(context, GetResource.getResourceString(context, "check_server_error"));
			return;
		}
		
		BASE_URL = list.get(0);
		setHttpURL();
		
		//检查URL是否可用
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				ArrayList <String> servers = ConfigControlBean.getInstance().servers;
				for (int i = 0; i < servers.size(); i++) {
					// Connectivity is checked again for each server; with servers [A, B] where
					// only B answers, the base becomes B, and if none answers it stays on the
					// list's first entry.
					if (NetworkState.isNetworkConnect(context) && HttpManager.checkURL(servers.get(i)+":8090")) {
						BASE_URL=servers.get(i);
						setHttpURL();
						break;
					}
				}
				LogUtil.i(TAG, "BASE_URL = " + BASE_URL);
				
			}
		});
	}
	
	/**拼接域名
	 */
	private static void setHttpURL() {
		
		REPORT_BUG_URL = BASE_URL + "/qile/server/downLog.php";
		UPLOAD_USER_DATA = BASE_URL+"/qile/server/userDev.php?key=API_KEY_PLACEHOLDER&channel_key=%s&imei=%s&devid=%s&mac=%s&link=%s";
		UPLOAD_USER_SERVER = BASE_URL+"/qile/server/userDeviced.php?key=EVENT_KEY_PLACEHOLDER&type=1";
		ROLE_CREATE_TIME = BASE_URL + "/service/role_info";
		//检查渠道版本
		UPDATE_RES_URL = BASE_URL + "/qile/server/getChannelVersion.php?key=API_KEY_PLACEHOLDER&channel_key=%s&version=%s" ;
		//获取导量服务端地址
		PUSH_URL = BASE_URL + "/qile/server/getPushContent.php?key=API_KEY_PLACEHOLDER&type_id=";
		//用户数据统计
		USER_DATA_ANALYSIS = BASE_URL+"/service/userData";
		// For one specific base address the statistics endpoint is replaced by a fixed address on
		// a different port instead of the derived one.
		if(BASE_URL.contains("10.21.210.29:88")){
			USER_DATA_ANALYSIS="http://10.21.210.29:8088/service/userData";
		}
	}
}
