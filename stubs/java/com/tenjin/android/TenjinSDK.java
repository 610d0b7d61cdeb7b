/*
 * Stand-in for Tenjin's ad attribution SDK, which no registry here serves: connect only logs.
 */
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {

	private final String apiKey;

	private TenjinSDK(String apiKey) {
		this.apiKey = apiKey;
	}

	public static TenjinSDK getInstance(Context context, String apiKey) {
		return new TenjinSDK(apiKey);
	}

	public void connect() {
		Log.i("TenjinSDK", "connect apiKey = " + apiKey);
	}
}
