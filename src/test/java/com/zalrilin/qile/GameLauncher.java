/*
 * Runs the whole launch path under Robolectric as one JUnit method and prints a line for each
 * visible change of screen. start routes every Host step through showScreen, waits until the
 * engine has initialised and the latest dialog is gone, then prints the final screen.
 * describeScreen checks in order for a showing dialog, an unfinished version screen and a started
 * engine, and otherwise reports the splash; the first match wins.
 */
package com.zalrilin.qile;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.VersionControllerActivity;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.view.UpdateProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, as Android does when its icon is tapped, with the stand-ins,
 * and prints what a user would see ([screen] lines) beside the app's log. Not a test:
 * mvn -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	private String lastScreen = "";

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Host.watcher = this::showScreen;
		ActivityController<GameActivity> game = Host.startGame();
		Host.waitFor(() -> game.get().cocos2dxInit && !ShadowDialog.getLatestDialog().isShowing());
		showScreen();
		// Host.watcher is static, so it is cleared to stop later runs in the same JVM from
		// printing screens.
		Host.watcher = null;
	}

	private void showScreen() {
		String screen = describeScreen();
		// Host calls the watcher on every 100 ms step, so only changes are printed.
		if (!screen.equals(lastScreen)) {
			System.out.println("[screen] " + screen);
			lastScreen = screen;
		}
	}

	private String describeScreen() {
		GameActivity game = GameActivity.activityInstance;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView title = dialog.findViewById(GetResource.getResourceID(game, "tips_title"));
			TextView message = dialog.findViewById(R.id.tips);
			// A dialog without a tips_title view is reported as the loading dialog; ExitDialog's
			// layout has that view.
			return title == null ? "loading dialog over the game" : "dialog: " + title.getText() + " / " + message.getText();
		}
		VersionControllerActivity update = VersionControllerActivity.instance;
		if (update != null && !update.isFinishing()) {
			UpdateProgressView view = update.progressView;
			return "version screen: " + view.titleText.getText() + " | " + view.percentText.getText() + " | " + view.detailText.getText();
		}
		if (game.cocos2dxInit) {
			ViewGroup content = game.findViewById(android.R.id.content);
			// The first child of the content view is whatever the engine put on screen, for
			// example the Cocos2dxGLSurfaceView that GameActivityTest expects.
			return "game: engine started, " + content.getChildAt(0).getClass().getSimpleName() + " on screen";
		}
		return "splash: " + GetResource.getResourceString(game, "game_name") + " logo (drawable game_logo)";
	}
}
