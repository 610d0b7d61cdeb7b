package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.VersionControllerActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Plays Android's part for GameLauncher and the tests: starts the backend stand-in, launches the app's
 * activities as Android does, and advances the clock while the app's own threads work.
 */
public class Host {

	/** Called at every step, to show the screen (GameLauncher). */
	public static Runnable watcher;

	/** The game launched last. */
	public static ActivityController<GameActivity> game;

	public static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Launches GameActivity with the intent, as a tap on the icon or a link does. */
	public static ActivityController<GameActivity> launch(Intent intent) throws Exception {
		BackendServer.start();
		game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		return game;
	}

	/** Advances the clock by 100 ms and lets the app's threads run. */
	public static void step() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
		if (watcher != null) {
			watcher.run();
		}
	}

	/** Steps until the condition holds, for at most a minute of the app's time. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 600) {
				throw new AssertionError("timed out");
			}
			step();
		}
	}

	/** The next activity the app asked Android to start. */
	public static Intent requested() throws InterruptedException {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** From the launcher to the engine start: splash, resource update against the stand-in, game resumed. */
	public static ActivityController<GameActivity> startGame() throws Exception {
		ActivityController<GameActivity> launched = launch(launcherIntent());
		Intent request = requested();
		launched.pause();
		ActivityController<VersionControllerActivity> update = Robolectric.buildActivity(VersionControllerActivity.class, request).setup();
		launched.stop();
		waitFor(() -> update.get().isFinishing());
		update.pause();
		launched.restart().resume();
		update.stop().destroy();
		return launched;
	}
}
