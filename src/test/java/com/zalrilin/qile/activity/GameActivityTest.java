/*
 * Checks GameActivity from launch to exit, on top of AppTest's reset statics and Host's simulated
 * Android. The tests cover the splash and the version-check request, the first-enter upload and
 * its failure case, the engine start with its loading and pause covers, the crash dialog,
 * deep-link detection and the device facts the game reads through JniHelper. Time moves only
 * through Host.step, Host.waitFor or the main looper, so each assertion sees a known point on the
 * app's clock.
 */
package com.zalrilin.qile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.Host;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.R;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.model.UserDataUploader;
import com.zalrilin.qile.sdk.GooglePlaySDK;
import com.zalrilin.qile.util.GetResource;

import java.time.Duration;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class GameActivityTest extends AppTest {

	/**
	 * The first child of the content view is what the activity installed: the splash view before
	 * the engine starts, the GL surface after it.
	 */
	private static View screen(GameActivity game) {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void launchShowsTheSplashAndAsksForTheVersionCheck() throws Exception {
		GameActivity game = Host.launch(Host.launcherIntent()).get();

		// Launch alone must force the Taiwan locale, install CrashHandler as the default
		// uncaught-exception handler and pick GooglePlaySDK.
		assertEquals(Locale.TAIWAN, game.getResources().getConfiguration().locale);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertTrue(GameActivity.platformSdk instanceof GooglePlaySDK);
		View splash = screen(game);
		assertEquals(R.id.splash, splash.getId());
		// The splash background must have been created from the game_logo drawable, which is
		// looked up by name.
		assertEquals(GetResource.getResourceDrawableID(game, "game_logo"), shadowOf(splash.getBackground()).getCreatedFromResId());
		// Host.requested steps the clock until GameActivity asks Android to start
		// VersionControllerActivity.
		assertEquals(VersionControllerActivity.class.getName(), Host.requested().getComponent().getClassName());

		//首次运行上传一次激活
		Host.waitFor(() -> app.getSharedPreferences("firstEnter", 0).getBoolean("firstEnter", false));
		// A second launch after the firstEnter flag is saved must not send a second activation, so
		// exactly one userDev.php request is counted.
		Host.launch(Host.launcherIntent());
		Host.requested();
		assertEquals(1, requests("userDev.php").size());
		// Requiring the '&' after qile_google rejects a channel value that merely starts with it.
		assertTrue(requests("userDev.php").get(0).contains("channel_key=qile_google&"));
	}

	@Test
	public void anUploadTheBackendDidNotTakeIsNotMarkedDone() throws Exception {
		Host.launch(Host.launcherIntent());
		Host.waitFor(() -> app.getSharedPreferences("firstEnter", 0).getBoolean("firstEnter", false));
		// Clearing the saved flag makes uploadOnFirstEnter send its upload again below.
		app.getSharedPreferences("firstEnter", 0).edit().clear().commit();
		//启动时的激活上传已记下结果，只数下面两次
		ShadowLog.clear();
		// Both upload URLs are repointed from their scripts to gone.php before either upload
		// starts.
		HttpURL.UPLOAD_USER_DATA = HttpURL.UPLOAD_USER_DATA.replace("userDev.php", "gone.php");
		HttpURL.UPLOAD_USER_SERVER = HttpURL.UPLOAD_USER_SERVER.replace("userDeviced.php", "gone.php");
		UserDataUploader uploader = UserDataUploader.getInstance(app);
		uploader.uploadOnFirstEnter();
		uploader.uploadEnterServer("9001", "s1");
		// Waits for two UploadUserData log lines containing 结果, one per upload, then takes one
		// more step before the flags are read.
		Host.waitFor(() -> ShadowLog.getLogsForTag("UploadUserData").stream().filter(item -> item.msg.contains("结果")).count() == 2);
		Host.step();
		// An upload the backend did not take leaves the first-enter flag unset and the 9001/s1
		// pair unmarked.
		assertFalse(uploader.isFirstEnter());
		assertFalse(uploader.isUploaded("9001", "s1"));
	}

	@Test
	public void theEngineStartsAfterTheUpdateAndIsCoveredWhenPaused() throws Exception {
		ActivityController<GameActivity> controller = Host.startGame();
		GameActivity game = controller.get();

		assertTrue(game.cocos2dxInit);
		assertTrue(screen(game) instanceof Cocos2dxGLSurfaceView);
		// Right after the engine starts, the latest dialog is the loading dialog, recognised by
		// its loading_image view.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.findViewById(R.id.loading_image) != null && loading.isShowing());
		// Counted from here, the loading dialog is still showing at 2.9 s of looper time and gone
		// by 3.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(loading.isShowing());
		assertFalse(ShadowLog.getLogsForTag("TenjinSDK").isEmpty());

		// Pausing shows a new dialog over the game, distinct from the loading one, and resuming
		// dismisses it.
		controller.pause();
		Dialog cover = ShadowDialog.getLatestDialog();
		assertNotSame(loading, cover);
		assertTrue(cover.isShowing());
		controller.resume();
		assertFalse(cover.isShowing());

		//充值中不显示后台界面
		JniHelper.rechargeFixedGem(gameJson("STORE_PRICE", "4.99", "STORE_NAME", "300鑽石", "CHARGE_GEM", "300", "ADDITIONAL_GEM", "30"));
		controller.pause();
		assertSame(cover, ShadowDialog.getLatestDialog());
	}

	@Test
	public void crashAndExitCallsShowTheDialogThatEndsTheGame() throws Exception {
		GameActivity game = Host.launch(Host.launcherIntent()).get();
		// showExitGameAlert answers false and PlatformExitGame must return without throwing; the
		// crash call after them is what raises the dialog.
		assertFalse(JniHelper.showExitGameAlert());
		JniHelper.PlatformExitGame();

		// The crash text becomes the dialog message unchanged, while the title and button come
		// from string resources.
		JniHelper.KOTCrash("lua error: attempt to index nil");
		Dialog dialog = ShadowDialog.getLatestDialog();
		String[] texts = exitDialogTexts(dialog);
		assertEquals(text("basekot_kotcrash_title"), texts[0]);
		assertEquals("lua error: attempt to index nil", texts[1]);
		assertEquals(text("basekot_kotcrash_bt"), texts[2]);
		// Clicking close runs ExitDialog's handler: the activity finishes, and ShadowProcess
		// records the kill of the test's own pid instead of ending the JVM.
		dialog.findViewById(R.id.close).performClick();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void onlyALinkWithThePackageSchemeIsADeepLink() throws Exception {
		// An https link is not a deep link even though it names the app; only the
		// com.zalrilin.qile scheme sets launchedByDeepLink.
		Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.zalrilin.com/qile")));
		assertFalse(GameActivity.launchedByDeepLink);
		Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("com.zalrilin.qile://open")));
		assertTrue(GameActivity.launchedByDeepLink);
	}

	@Test
	public void theGameReadsTheDeviceAndAppFacts() throws Exception {
		Host.launch(Host.launcherIntent());

		// The id starts with this MAC string and an underscore, so more text follows it.
		assertTrue(JniHelper.GetDeviceMac().startsWith("02:00:00:00:00:02_"));
		assertTrue(JniHelper.isNetworkAvailable());
		// Robolectric's default active network is connected but is not Wi-Fi, so the network check
		// is true and the Wi-Fi check false.
		assertFalse(JniHelper.isWifiAvailable());
		assertEquals("1.0.0", JniHelper.getPlatformVersionName());
		assertEquals(100, JniHelper.getPlatformVersionCode());
		// Before any update the current version equals the packaged code 100;
		// VersionControllerActivityTest shows it becoming 102 after one.
		assertEquals(100, JniHelper.getCurrentVersionCode());
		assertEquals(text("game_name"), JniHelper.getApplicationName());
		// Only test1 has an answer; any other name yields an empty string.
		assertEquals("执行了cppCallOther中的test1方法", JniHelper.cppCallOther("test1", ""));
		assertEquals("", JniHelper.cppCallOther("test2", ""));
		JniHelper.gameGC();
		// The test steps until PrintProcessMemory has logged at least once, which is its only
		// check on gameGC.
		Host.waitFor(() -> ShadowLog.getLogsForTag("PrintProcessMemory").size() > 0);
	}
}
