/*
 * Loads the bundled sdk.txt asset and copies its settings into the shared SDKTxtBean singleton.
 * readSdkTxt reads the asset into a string and hands non-empty text to parseSdkTxt. parseSdkTxt
 * reads the nested info object and sets one bean field for each key it finds. A read or parse
 * failure is logged and leaves the bean as it was, except for any fields set before a parse error.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 原始包配置文件, sdk.txt资源文件，读取原包的配置信息
 */
public class SdkTxtLoader {

    public static void readSdkTxt(Context context) {
        try {
            // An IOException here, including one for a missing sdk.txt asset, ends in a log line
            // and leaves the bean unchanged.
            InputStream in = context.getResources().getAssets().open("sdk.txt");
            String str = new IOUtil().readInputStream(in);
            // Empty text skips parsing, so every bean field keeps its value.
            if (!IsEmtry.isEmtry(str)) {
                parseSdkTxt(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i("ReadFileSDKTxt", "读取配置文件数据异常");
        }
    }

    public static void parseSdkTxt(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // Starts as an empty object, so a file without info still reaches the has checks below
            // and simply sets nothing.
            JSONObject info = new JSONObject();
            if (jsonObject.has("info")) {
                // info is read with getString and then parsed again. This works whether the file
                // stores it as a nested object or as a string that contains JSON.
                info = new JSONObject(jsonObject.getString("info"));
            }
            SDKTxtBean sdkTxtBean = SDKTxtBean.getInstance();
            // Each key is copied only when it is present, so absent keys keep whatever the
            // singleton already held. Key names are case-sensitive (UserType, but version). For
            // example, {"info":{"UserType":2,"Channel":"a"}} changes only the user type and
            // channel.
            if (info.has("UserType"))
                sdkTxtBean.setUserType(info.getInt("UserType"));
            if (info.has("version"))
                sdkTxtBean.setVersion(info.getInt("version"));
            if (info.has("filesCount"))
                sdkTxtBean.setFilesCount(info.getInt("filesCount"));
            if (info.has("versionStr"))
                sdkTxtBean.setVersionStr(info.getString("versionStr"));
            if (info.has("Channel"))
                sdkTxtBean.setChannel(info.getString("Channel"));
            if (info.has("ActivityURL"))
                sdkTxtBean.setActivityURL(info.getString("ActivityURL"));
            if (info.has("InstructorInfoURL"))
                sdkTxtBean.setInstructorInfoURL(info.getString("InstructorInfoURL"));
            if (info.has("surplusPack"))
                sdkTxtBean.setSurplusPack(info.getString("surplusPack"));
            if (info.has("InstructorURL"))
                sdkTxtBean.setInstructorURL(info.getString("InstructorURL"));
            if (info.has("pushUrl"))
                sdkTxtBean.setPushUrl(info.getString("pushUrl"));
            if (info.has("AnnouncementsURL"))
                sdkTxtBean.setAnnouncementsURL(info.getString("AnnouncementsURL"));
            if (info.has("AnniversaryCelebrationURL"))
                sdkTxtBean.setAnniversaryCelebrationURL(info.getString("AnniversaryCelebrationURL"));
            if (info.has("ActivityVersionURL"))
                sdkTxtBean.setActivityVersionURL(info.getString("ActivityVersionURL"));
            if (info.has("ServerListURL"))
                sdkTxtBean.setServerListURL(info.getString("ServerListURL"));
            if (info.has("versionCheckURL"))
                sdkTxtBean.setVersionCheckURL(info.getString("versionCheckURL"));
            if (info.has("DownloadImgURL"))
                sdkTxtBean.setDownloadImgURL(info.getString("DownloadImgURL"));
            if (info.has("FilterWorldURL"))
                sdkTxtBean.setFilterWorldURL(info.getString("FilterWorldURL"));

            // These lines read values back from the bean, so for keys the file lacked they show
            // the values the bean already had.
            LogUtil.i("ReadFileSDKTxt", "原始包sdk.txt : UserType = " + sdkTxtBean.getUserType());
            LogUtil.i("ReadFileSDKTxt", "原始包sdk.txt : version = " + sdkTxtBean.getVersion());
            LogUtil.i("ReadFileSDKTxt", "原始包sdk.txt : versionStr = " + sdkTxtBean.getVersionStr());
            LogUtil.i("ReadFileSDKTxt", "原始包sdk.txt : Channel = " + sdkTxtBean.getChannel());

        } catch (JSONException e) {
            // A bad value, such as text that is not a number for version, stops parsing at that
            // key. Fields copied before it stay set, and later keys are skipped.
            e.printStackTrace();
            LogUtil.i("ReadFileSDKTxt", "读取配置文件数据异常");
        }
    }

}
