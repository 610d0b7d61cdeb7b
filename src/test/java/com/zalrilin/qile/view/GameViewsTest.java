/*
 * Checks the views the native game opens over GameActivity through JniHelper. These are a WebView
 * placed by margins and size, a video view on the decor view that goes away when playback ends,
 * fails or is skipped, and browser intents for a link and for an app update. Robolectric shadows
 * supply WebView history, MediaPlayer timing, the window list and installed activities.
 */
package com.zalrilin.qile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.Host;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class GameViewsTest extends AppTest {

	private static void pressBack(GameActivity game) {
		// Only a key-down is sent, so the game must act on the down event alone.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theWebPageOpensAtItsPlaceAndTheBackKeyGoesBackOrClosesIt() throws Exception {
		GameActivity game = Host.startGame().get();
		JniHelper.openWebView("http://127.0.0.1:18090/notice.html", 40, 30, 600, 400);
		// game.webView is a container, and the page is its first child.
		WebView page = (WebView) game.webView.getChildAt(0);
		LinearLayout.LayoutParams place = (LinearLayout.LayoutParams) page.getLayoutParams();
		// The x and y given to openWebView become the left and top margins, and the width and
		// height become the layout size.
		assertEquals(40, place.leftMargin);
		assertEquals(30, place.topMargin);
		assertEquals(600, place.width);
		assertEquals(400, place.height);
		assertEquals("http://127.0.0.1:18090/notice.html", shadowOf(page).getLastLoadedUrl());

		// With history, back goes back one page and the page stays open.
		shadowOf(page).setCanGoBack(true);
		pressBack(game);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		shadowOf(page).setCanGoBack(false);
		pressBack(game);
		// Without history, back removes the page but leaves the container. removeWebView below
		// clears the field to null.
		assertEquals(0, game.webView.getChildCount());

		JniHelper.openWebView("http://127.0.0.1:18090/notice.html", 0, 0, 600, 400);
		JniHelper.removeWebView();
		assertNull(game.webView);

		// openURL hands the link to an ACTION_VIEW intent, read back through Host.requested.
		JniHelper.openURL("https://www.zalrilin.com/qile");
		Intent browser = Host.requested();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.zalrilin.com/qile"), browser.getData());
	}

	/** Plays the asset as Android does: its surface is created, then it plays as the media says. */
	private static LoadVideoView playVideo(GameActivity game, String asset, ShadowMediaPlayer.MediaInfo media) {
		// Every player created from here on gets this media info, whatever its source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> media);
		JniHelper.playVideo(asset);
		LoadVideoView video = game.videoView;
		// The video must sit on the decor view, above the game.
		assertSame(game.decorView, video.getParent());
		// Robolectric creates no surface, so each registered callback is told by hand, as Android
		// would do once the surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(video.getHolder());
		}
		return video;
	}

	@Test
	public void aVideoPlaysOverTheGameUntilItEnds() throws Exception {
		GameActivity game = Host.startGame().get();
		// The media is 5000 ms long with no preparation delay. The wait ends when completion
		// removes the view.
		LoadVideoView video = playVideo(game, "video/start.mp4", new ShadowMediaPlayer.MediaInfo(5000, 0));
		Host.waitFor(() -> game.videoView == null);
		assertNull(video.getParent());
		// Ending the video logs TYPE_CREAT_ROLE exactly once.
		assertEquals(1, ShadowLog.getLogsForTag("AbsPlatformSDK").stream().filter(item -> item.msg.contains("TYPE_CREAT_ROLE")).count());
	}

	@Test
	public void aVideoThatCannotPlayEndsAsIfPlayed() throws Exception {
		GameActivity game = Host.startGame().get();
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(5000, 0);
		// An error one second in must end playback just as completion does.
		broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
		LoadVideoView video = playVideo(game, "video/start.mp4", broken);
		Host.waitFor(() -> game.videoView == null);
		assertNull(video.getParent());
		//没有这个视频文件：准备失败（Android 在没有视频源时抛 IllegalStateException），也当作播完
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		video = playVideo(game, "video/missing.mp4", broken);
		// No wait is needed here: the view is already gone when playVideo returns.
		assertNull(game.videoView);
		assertNull(video.getParent());
	}

	@Test
	public void aXiyouVideoCanBeSkipped() throws Exception {
		GameActivity game = Host.startGame().get();
		// With game_type 2, a skip label is added as a separate window view.
		ConfigControlBean.getInstance().game_type = "2";
		ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		// This counts the windows shown before the video, so the next index is the skip label.
		int shown = windows.getViews().size();
		playVideo(game, "video/start.mp4", new ShadowMediaPlayer.MediaInfo(5000, 0));
		View skip = windows.getViews().get(shown);
		assertEquals(text("video_skip"), ((TextView) skip).getText().toString());
		Host.step();
		skip.performClick();
		assertNull(game.videoView);
		// The click removes both the video and the skip label's window.
		assertEquals(shown, windows.getViews().size());
	}

	@Test
	public void anAppUpdateIsHandedToABrowser() throws Exception {
		Host.launch(Host.launcherIntent());
		JniHelper.updateVersion("https://www.zalrilin.com/qile.apk");
		// With no activity for https links, the update only shows the toast asking for a browser.
		assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());

		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		// Registers a browser that can view https links, so the intent resolves.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
		JniHelper.updateVersion("https://www.zalrilin.com/qile.apk");
		Intent chooser = Host.requested();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The update goes through a chooser wrapping an ACTION_VIEW intent for the apk link.
		assertEquals(Uri.parse("https://www.zalrilin.com/qile.apk"), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData());
	}
}
