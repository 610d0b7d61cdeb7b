/*
 * Checks the resource update run by VersionControllerActivity: a full update from the backend, the
 * version screen for game_type 2, and each failure that ends in a dialog. offerUpdate serves a
 * one-entry update list and a chosen zip from a local HttpServer and repoints
 * HttpURL.UPDATE_RES_URL after a launch. firstDialog runs the check until a dialog appears and
 * reads its three texts. assertNotUpdated lets 20 steps pass, then checks that no version was
 * saved and the activity is still running.
 */
package com.zalrilin.qile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;

import com.sun.net.httpserver.HttpServer;
import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.Host;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.R;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.view.UpdateProgressView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class VersionControllerActivityTest extends AppTest {

	/**
	 * Set only by offerUpdate, and stopped after each test so its socket and thread end with it.
	 */
	private HttpServer updateServer;

	@After
	public void stopUpdateServer() {
		if (updateServer != null) {
			updateServer.stop(0);
		}
	}

	private String read(String path) throws Exception {
		// Reads a file below the app's files directory as UTF-8 text.
		return new String(Files.readAllBytes(new File(app.getFilesDir(), path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void theUpdateLandsUnderTheRootAndTellsTheGame() throws Exception {
		Host.startGame();

		// After startGame, the version file, the updated script and version.json show version 102,
		// and the download folder has been removed.
		assertEquals("102\n", read("Resource/config/version.txt"));
		assertTrue(read("Resource/script/activity.lua").contains("spring_festival"));
		assertEquals("[{\"versionCode\":102}]", read("version/version.json"));
		assertFalse(new File(app.getFilesDir(), "download").exists());
		// Exactly one version query went out, and it carried the channel and the packaged version
		// 100.
		assertEquals(1, requests("getChannelVersion.php?key=API_KEY_PLACEHOLDER&channel_key=qile_google&version=100").size());
		// requests(".zip") counts every received path that contains .zip; two were fetched.
		assertEquals(2, requests(".zip").size());
		UpdateProgressView screen = VersionControllerActivity.instance.progressView;
		assertEquals("100%", screen.percentText.getText().toString());
		assertEquals(text("unzip_file_success"), screen.detailText.getText().toString());

		// The game then reads version 102 and the Resource folder as its diff path, and an alarm
		// has been scheduled.
		assertEquals(102, JniHelper.getCurrentVersionCode());
		assertEquals(new File(app.getFilesDir(), "Resource").getPath(), JniHelper.getDiffResourcePath());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void aXiyouGameUsesItsOwnVersionScreen() throws Exception {
		Host.launch(Host.launcherIntent());
		// Setting game_type to "2" before the update activity is built selects the layout that
		// holds anim_run.
		ConfigControlBean.getInstance().game_type = "2";
		VersionControllerActivity update = startUpdate();
		Host.waitFor(update::isFinishing);
		assertNotNull(update.findViewById(R.id.anim_run));
		assertEquals("100%", update.progressView.percentText.getText().toString());
	}

	private VersionControllerActivity startUpdate() throws Exception {
		// The intent is the one GameActivity asked Android to start, so a launch must come first.
		return Robolectric.buildActivity(VersionControllerActivity.class, Host.requested()).setup().get();
	}

	/** Runs the version check until its first dialog and returns that dialog's texts. */
	private String[] firstDialog() throws Exception {
		startUpdate();
		// getShownDialogs keeps dialogs in the order they were shown, so index 0 is the first one
		// the check raised.
		Host.waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
		return exitDialogTexts(ShadowDialog.getShownDialogs().get(0));
	}

	/**
	 * A dialog's texts share a resource prefix: for example exection_network gives
	 * exection_network_title, exection_network_content and exection_network_bt.
	 */
	private void assertDialog(String name, String[] texts) {
		assertEquals(text(name + "_title"), texts[0]);
		assertEquals(text(name + "_content"), texts[1]);
		assertEquals(text(name + "_bt"), texts[2]);
	}

	@Test
	public void withoutNetworkTheDialogEndsTheGame() throws Exception {
		Host.launch(Host.launcherIntent());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		assertDialog("exection_network", firstDialog());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The close button finishes the version activity and records a kill of the test's own pid.
		dialog.findViewById(R.id.close).performClick();
		assertTrue(VersionControllerActivity.instance.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void withoutAVersionTheInitDialogShows() throws Exception {
		Host.launch(Host.launcherIntent());
		// With version 0 the init dialog shows, and the check sends no version query.
		SDKTxtBean.getInstance().setVersion(0);
		assertDialog("exection_init", firstDialog());
		assertTrue(requests("getChannelVersion").isEmpty());
	}

	/** Points the update list at a server of the test's that offers one update of that version, served as given (null: not found). */
	private void offerUpdate(int version, byte[] zip) throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the base URL.
		updateServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + updateServer.getAddress().getPort();
		// The list has one entry whose versionCheckURL points at /u.zip on the same server, e.g.
		// version 101 with filesCount 1.
		byte[] list = ("[{\"version\":" + version + ",\"filesCount\":1,\"versionCheckURL\":\"" + base + "/u.zip\"}]")
				.getBytes(StandardCharsets.UTF_8);
		updateServer.createContext("/list", exchange -> answer(exchange, list));
		// With a null zip there is no /u.zip context, so HttpServer answers the download with 404.
		if (zip != null) {
			updateServer.createContext("/u.zip", exchange -> answer(exchange, zip));
		}
		updateServer.start();
		// The URL is set after the launch, so anything the launch writes to it is replaced; its
		// two %s slots take the channel and the version.
		Host.launch(Host.launcherIntent());
		HttpURL.UPDATE_RES_URL = base + "/list?channel_key=%s&version=%s";
	}

	private static void answer(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
		// An empty body is sent with -1, which means no body, because a length of 0 would make
		// HttpServer use chunked encoding.
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] zipOf(String... names) throws Exception {
		// Entries are written without data, so names ending in '/' act as folders and the others
		// as empty files.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : names) {
				zip.putNextEntry(new ZipEntry(name));
			}
		}
		return bytes.toByteArray();
	}

	/** Lets the app's time run on: no version was saved and the game was not entered. */
	private void assertNotUpdated() throws Exception {
		// 20 steps of 100 ms give the app two seconds of its own time to act before the checks.
		for (int i = 0; i < 20; i++) {
			Host.step();
		}
		assertFalse(new File(app.getFilesDir(), "version/version.json").exists());
		assertFalse(VersionControllerActivity.instance.isFinishing());
	}

	@Test
	public void aServerVersionNotNewerShowsTheVersionDialog() throws Exception {
		// Version 100 is not newer than the packaged 100, so the version dialog shows and nothing
		// is stored.
		offerUpdate(100, zipOf("Resource/"));
		assertDialog("exection_updatelist_version", firstDialog());
		assertNotUpdated();
	}

	@Test
	public void aDownloadWithoutLengthShowsTheDownloadDialog() throws Exception {
		// The empty body goes out with no length and raises the download dialog.
		offerUpdate(101, new byte[0]);
		assertDialog("exection_downloadfile", firstDialog());
	}

	@Test
	public void aDownloadNotFoundShowsTheProgressDialog() throws Exception {
		// Without a zip context, the download gets 404 and the progress dialog shows.
		offerUpdate(101, null);
		assertDialog("exection_updateprogress", firstDialog());
	}

	@Test
	public void aBrokenZipShowsTheUnzipDialog() throws Exception {
		// Bytes that are not a zip raise the unzip dialog, whose texts do not follow the _title,
		// _content and _bt pattern.
		offerUpdate(101, "not a zip".getBytes(StandardCharsets.UTF_8));
		String[] texts = firstDialog();
		assertEquals(text("unzip_error_dialog_title"), texts[0]);
		assertEquals(text("unzip_error_unzipfile_exection"), texts[1]);
		assertEquals(text("unzip_error_dialog_bt"), texts[2]);
	}

	@Test
	public void aBrokenArm64LibraryFallsBackToThePackagedOne() throws Exception {
		// The zip's ARM64 library is an empty entry; the update must still finish and leave a
		// regular file at that path.
		offerUpdate(101, zipOf("ARM64/", "ARM64/libcocos2dcpp.so"));
		VersionControllerActivity update = startUpdate();
		Host.waitFor(update::isFinishing);
		assertTrue(new File(app.getFilesDir(), "ARM64/libcocos2dcpp.so").isFile());
	}

	@Test
	public void aFileThatCannotBeWrittenStopsTheUpdate() throws Exception {
		// The entry's folder has no entry of its own; the message is the
		// unzip_error_unzipfile_fail text followed by the entry name.
		offerUpdate(101, zipOf("missing/a.txt"));
		assertEquals(text("unzip_error_unzipfile_fail") + "missing/a.txt", firstDialog()[1]);
		assertNotUpdated();
	}
}
