/*
 * Checks that an uncaught exception on any thread is saved to the savebug preferences, with its
 * text and a time, and then passed to the handler that was the default before the app launched.
 * The test's own handler only records what reaches it, so the test process keeps running.
 */
package com.zalrilin.qile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.Host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class CrashHandlerTest extends AppTest {

	@Test
	public void anUncaughtExceptionIsStoredThenHandedOn() throws Exception {
		//Android's own handler, which ends the process
		List<Throwable> handedOn = new CopyOnWriteArrayList<>();
		// This is set before launch, so it is the default when the app installs its own handler,
		// and the app is expected to pass crashes on to it.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		Host.launch(Host.launcherIntent());
		Host.launch(Host.launcherIntent());
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("texture atlas missing");
		});
		crashing.start();
		crashing.join();
		Host.waitFor(() -> !handedOn.isEmpty());
		assertEquals("texture atlas missing", handedOn.get(0).getMessage());
		SharedPreferences bug = app.getSharedPreferences("savebug", 0);
		assertTrue(bug.getString("bugMsg", "").contains("IllegalStateException: texture atlas missing"));
		// bugTime is expected as a four-digit year and then two-digit fields, laid out as date,
		// space, then time with colons.
		assertTrue(bug.getString("bugTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
