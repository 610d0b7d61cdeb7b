/*
 * Fetches push content for the configured user type over HTTP and shows it as a notification.
 * buildPushUrl forms the address. showPush fetches a JSON array and displays only its first
 * element, and an empty array shows nothing.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.view.PushNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 接收后台推送通知，显示推送通知
 */
public class PushNotifier {

    public static void showPush(Context context) {
        //通知链接
        String urlPush = buildPushUrl();

        //返回JSON数据
        HttpManager httpManager = new HttpManager(context);
        String result = httpManager.httpGET(urlPush);

        try {
            JSONArray jsonArr = new JSONArray(result);
            if (jsonArr.length() > 0) {
                JSONObject jsonObject = jsonArr.getJSONObject(0);
                // getString throws JSONException when a key is missing. The catch below swallows
                // it, so no notification is shown.
                String title = jsonObject.getString("title").trim();
                String content = jsonObject.getString("content").trim();
                // If the title or content is blank, the code falls back to showPushNotification,
                // which takes no text. Otherwise the title is passed as both of the first two text
                // arguments.
                if (IsEmtry.isEmtry(title) || IsEmtry.isEmtry(content)) {
                    PushNotification.showPushNotification(context);
                } else {
                    PushNotification.showNotification(context,title,title,content);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String buildPushUrl() {
        // The user type is appended as text. For example, a type of 2 makes the link PUSH_URL
        // followed by "2".
        String userType = SDKTxtBean.getInstance().getUserType()+"";
        String link = HttpURL.PUSH_URL + userType;
        LogUtil.i("PushContent", "推送link = " + link);
        return link;
    }
}
