/*
 * Stand-in for Firebase Analytics, which no registry here serves: logEvent only logs the event and
 * its values.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder values = new StringBuilder();
		for (String key : params.keySet()) {
			values.append(' ').append(key).append('=').append(params.get(key));
		}
		Log.i("FirebaseAnalytics", "logEvent " + name + values);
	}
}
