package com.zalrilin.qile.model;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.Host;

import org.junit.Test;

public class CrashHandlerTest extends AppTest {

	@Test
	public void anUncaughtExceptionIsStored() throws Exception {
		Host.launch(Host.launcherIntent());
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("texture atlas missing");
		});
		crashing.start();
		crashing.join();
		SharedPreferences bug = app.getSharedPreferences("savebug", 0);
		Host.waitFor(() -> bug.getString("bugMsg", "").contains("IllegalStateException: texture atlas missing"));
		assertTrue(bug.getString("bugTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
