/*
 * Reports install activation, logins and role/server entries to the platform's HTTP endpoints,
 * tagging each with device identifiers and a channel. getInstance must run first: it stores the
 * application context and, on first creation only, fills the static device fields that every
 * upload reads. Each upload runs on a cached thread pool. Activation and role/server uploads write
 * a SharedPreferences flag after a non-empty response, so later calls skip them; login uploads
 * keep no flag.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据上传类
 *
 */

public class UserDataUploader {

    /**
     * Replaced with the application context on every getInstance call; all uploads and preference
     * reads go through it, so it is null until getInstance has run.
     */
    public static Context appContext;
    private static UserDataUploader instance;

    private static String imei;     //设备号
    private static String deviceId;     //设备标识
    private static String mac;
    private static String channel;

    private UserDataUploader() {
    }

    public static UserDataUploader getInstance(Context context) {
        // Taking the application context rather than the caller's keeps an Activity out of this
        // static field; it is refreshed even when the instance already exists.
        appContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (UserDataUploader.class) {
                // Double-checked creation: the second null test inside the lock stops two threads
                // that both passed the first test from each building an instance and reading the
                // device info twice.
                if (instance == null) {
                    instance = new UserDataUploader();
                    initDeviceInfo();

                }
            }
        }
        return instance;
    }

    /**
     * 获取设备信息，imei，device_id，mac，channel
     */
    public static void initDeviceInfo() {
        // Reads appContext, so it depends on getInstance having set it first.
        DeviceBean deviceBean = new DeviceBean(appContext);
        imei = deviceBean.getImei();
        deviceId = deviceBean.getDevice_id();
        mac = deviceBean.getMac();
        channel = SDKTxtBean.getInstance().getChannel();

        LogUtil.i("UploadUserData", "上传用户数据" + "imei = " + imei + " ,device_id = " + deviceId + " ,mac = " + mac + " ,channel = " + channel);
    }

    /**
     * 上传激活信息。如果首次运行，则上传数据。数据包括imei，mac，channel等
     */
    public void uploadOnFirstEnter(){
        // isFirstEnter returns true only after markFirstEnter has run, and that happens only after
        // an activation upload got a non-empty reply; until then every call sends the activation
        // again.
        if (!isFirstEnter()) {
            uploadActivation();
        }
    }
    /**
     * 上传登录数据
     */
    public void uploadLogin(String uid) {
        // An empty uid skips the upload silently; no flag is kept, so each call with a uid sends a
        // request.
        if (!IsEmtry.isEmtry(uid)) {
            uploadLoginData(uid);
        }
    }

    /**
     * 上传 角色 服务器 到平台
     */
    public void uploadEnterServer(final String pid,final String serverId) {
        if (IsEmtry.isEmtry(pid) || IsEmtry.isEmtry(serverId)) {
            LogUtil.i("UploadUserData", "上传设备角色服务器为空 ");
            return;
        }
        // Deduplication is per pid/server pair: pid "1001" with server "s3" reads the preferences
        // file "1001_s3".
        if (isUploaded(pid, serverId)) {
            LogUtil.i("UploadUserData", "已经上传设备角色服务器，不用重复上传 ");
            return;
        }
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("pid",pid);
                paramsMap.put("server_id",serverId);
                paramsMap.put("deviceid",deviceId);

                String params = HttpManager.getParams(paramsMap);

                LogUtil.i("UploadUserData", "上传params = " + params);

                HttpManager httpManager = new HttpManager(appContext);
                String result = httpManager.httpPost(HttpURL.UPLOAD_USER_SERVER,params,"");

                LogUtil.i("UploadUserData", "enterServer上传pid = " + pid + " ,server_id = " + serverId +" ,deviceid = " + deviceId+" ,上传结果 = "+ result);

                // Any non-empty reply counts as success; an empty one leaves the pair unmarked, so
                // the next call sends it again.
                if (!IsEmtry.isEmtry(result)) {
                    markUploaded(pid, serverId);
                }
            }
        });

    }

    /**
     * 上传激活信息
     */
    public void uploadActivation() {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (IsEmtry.isEmtry(HttpURL.UPLOAD_USER_DATA)) {
                    return;
                }
                // The same URL template serves activation and login: its five slots take channel,
                // imei, deviceId, mac and a uid, which is left empty here.
                String uploadUrl = String.format(HttpURL.UPLOAD_USER_DATA, channel, imei, deviceId, mac,"");
                HttpManager httpManager = new HttpManager(appContext);
                String result = httpManager.httpGET(uploadUrl);
                LogUtil.i("UploadUserData", "上传激活结果 : " + result);
                if (!IsEmtry.isEmtry(result)) {
                    // Only a non-empty reply records the flag; otherwise the next
                    // uploadOnFirstEnter sends the activation again.
                    markFirstEnter();
                }
            }
        });

    }

    /**
     * 上传登录信息
     */
    public void uploadLoginData(final String uid) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (IsEmtry.isEmtry(HttpURL.UPLOAD_USER_DATA)) {
                    return;
                }
                String uploadUrl = String.format(HttpURL.UPLOAD_USER_DATA, channel, imei, deviceId, mac,uid);
                HttpManager httpManager = new HttpManager(appContext);
                String result = httpManager.httpGET(uploadUrl);
                LogUtil.i("UploadUserData", "上传登录结果 : " + result);
            }
        });

    }

    /**
     * 标记首次运行
     */
    public void markFirstEnter() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("firstEnter", Context.MODE_PRIVATE).edit();
        editor.putBoolean("firstEnter", true);
        editor.commit();
    }

    /**
     * 是否已标记首次运行
     */
    public boolean isFirstEnter() {
        SharedPreferences sp = appContext.getSharedPreferences("firstEnter", Context.MODE_PRIVATE);
        return  sp.getBoolean("firstEnter", false);
    }

    /**
     * 标记上传过角色服务器
     */

    public void markUploaded(String pid, String service_id) {

            SharedPreferences.Editor editor = appContext.getSharedPreferences(pid + "_" + service_id, Context.MODE_PRIVATE).edit();
            editor.putBoolean("isUpload", true);
            editor.commit();
    }

    /**
     * 是否已经上传过角色服务器
     */

    public boolean isUploaded(String pid, String serviceId) {
        SharedPreferences sp = appContext.getSharedPreferences(pid + "_" + serviceId, Context.MODE_PRIVATE);
        return  sp.getBoolean("isUpload", false);
    }


}
