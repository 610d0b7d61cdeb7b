/*
 * Application subclass that adds nothing to the default startup.
 */
package com.zalrilin.qile.sdk;

import android.app.Application;

public class PlatformApplication extends Application {

	@Override
	public void onCreate(){
		super.onCreate();
	}
}
