/*
 * Saves and loads string maps in a named private SharedPreferences file; a map saved under one
 * spName is read back whole under the same name.
 */
package com.zalrilin.qile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;
import java.util.Map.Entry;

public class SharedPreferencesUtil {

	private static final String TAG = "SharedPreferencesUtil";

	public static void setSharedPreferences(Context context, String spName, Map<String, String> kvMap) {

		LogUtil.i(TAG, "执行了setSharedPreferences");
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

		Editor editor = sp.edit();
		for (Entry<String, String> entry : kvMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			editor.putString(key, value);
		}
		// commit writes synchronously; keys missing from kvMap keep their old values.
		editor.commit();// 执行提交操作
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getSharedPreferences(Context context, String spName) {

		LogUtil.i(TAG, "执行了getSharedPreferences");
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

		// The cast holds only while every stored value is a String, as setSharedPreferences writes
		// them.
		return (Map<String, String>) sp.getAll();
	}

}
