/*
 * Parses the twzw_control.txt asset as a JSON array and copies each entry whose boolean "open" is
 * true into the ConfigControlBean singleton. The servers are then passed to HttpURL.checkHttpURL.
 * Open entries must also carry game_sign, game_type and servers. I/O and JSON errors are logged
 * and shown as a toast, and any bean fields set before the error stay set.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 读取 assets 中 twzw_control.txt 的控制配置
 */
public class ControlConfigLoader {

	public static void loadControlConfig(Context context) {
		try {
			// A single list is shared by all open entries. With two open entries, the second
			// overwrites game_sign and game_type, its servers are appended to the first's, and
			// checkHttpURL runs twice.
			ArrayList<String> servers = new ArrayList<>();
			InputStream in = context.getResources().getAssets().open("twzw_control.txt");
			String str = new IOUtil().readInputStream(in);
			JSONArray jsonArray = new JSONArray(str);
			LogUtil.i("ConfigControl", "config = " + jsonArray.toString());
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					boolean open = jsonObject.getBoolean("open");
					if (open) {
						ConfigControlBean.getInstance().open = jsonObject.getBoolean("open");
						ConfigControlBean.getInstance().game_sign = jsonObject.getString("game_sign");
						ConfigControlBean.getInstance().game_type = jsonObject.getString("game_type");
						// Reading servers with getString and then re-parsing it accepts either a
						// nested JSON array or a string that holds one.
						JSONArray jsonArr = new JSONArray(jsonObject.getString("servers"));
						for (int j = 0; j < jsonArr.length(); j++) {
							// Each element is cast to String, so ["a","b"] adds two entries.
							servers.add((String) jsonArr.get(j));
						}
						ConfigControlBean.getInstance().servers = servers;
						HttpURL.checkHttpURL(context, servers);
					}
				}
			}
		} catch (IOException e) {
			// Reached when the asset is missing or cannot be read. It uses the same toast message
			// key as ConfigPublic.
			e.printStackTrace();
			LogUtil.i("ConfigControl", "读取配置文件数据异常 : twzw_control.txt");
			MakeText.toast(context, GetResource.getResourceString(context, "check_config_error"));
		}catch (JSONException e) {
			// Reached on malformed JSON, or when a required key is missing or has the wrong type.
			e.printStackTrace();
			LogUtil.i("ConfigControl", "JSONException : " + e);
			MakeText.toast(context, GetResource.getResourceString(context, "check_config_error"));
		}
	}
}
