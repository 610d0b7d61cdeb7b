package com.zalrilin.qile;

import android.app.Application;
import android.app.Dialog;
import android.provider.Settings;
import android.widget.TextView;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.BackgroundDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.util.GetResource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The tests' common ground: the backend stand-in runs, the app's statics are as a new process has them,
 * and the game launched by a test is destroyed after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		//the device's android_id: Android answers Settings.System's from Settings.Secure, Robolectric keeps them apart
		Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f0c2a9e81d4b7c3");
		BackendServer.start();
		BackendServer.received.clear();
		GameActivity.updateSuccess = false;
		GameActivity.rechargeInProgress = false;
		GameActivity.launchedByDeepLink = false;
		JniHelper.static_runningVersion = 0;
		JniHelper.static_downloadResourcePath = "";
	}

	@After
	public void endGame() {
		LoadingDialog.dismissLoadingDialog();
		BackgroundDialog.dismissDialog();
		if (Host.game != null) {
			Host.game.destroy();
			Host.game = null;
		}
	}

	protected String text(String name) {
		return GetResource.getResourceString(app, name);
	}

	/** The requests the backend received whose path holds the part. */
	protected static List<String> requests(String part) {
		List<String> found = new ArrayList<>();
		synchronized (BackendServer.received) {
			for (String request : BackendServer.received) {
				if (request.contains(part)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	/** The JSON the game sends: its role 9001 on server s1, with the keys and values given put over it (null removes). */
	protected static String gameJson(String... keysAndValues) throws JSONException {
		JSONObject params = new JSONObject().put("OPENT_ID", "g_10001").put("CHANNEL", "qile_google").put("PLAYER_ID", "9001")
				.put("ROLE_NAME", "趙雲").put("PLAYER_LV", "0").put("VIP_LV", "3").put("SERVER_ID", "s1")
				.put("SERVER_NAME", "一區").put("ARMY_GROUP_NAME", "蜀").put("OWN_GEM", "120");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new JSONObject().put("allParams", params).toString();
	}

	/** Title, message and button text of an ExitDialog. */
	protected String[] exitDialogTexts(Dialog dialog) {
		return new String[] {
				((TextView) dialog.findViewById(GetResource.getResourceID(app, "tips_title"))).getText().toString(),
				((TextView) dialog.findViewById(R.id.tips)).getText().toString(),
				((TextView) dialog.findViewById(R.id.close)).getText().toString() };
	}
}
