/*
 * Tests the push path. A broadcast (boot, the alarm action or a time tick), or PushService's loop,
 * makes the app fetch getPushContent.php from the local backend and post a notification. pushAfter
 * sends a broadcast and waits until the first notification is a different object than before.
 * tickAt fakes the local clock by replacing the JVM's default time zone. pushLoops finds
 * PushService's loop by scanning every thread's stack.
 */
package com.zalrilin.qile.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.Host;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.service.PushService;
import com.zalrilin.qile.util.GetResource;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class AlarmReceiverTest extends AppTest {

	private List<Notification> notifications() {
		// This is Robolectric's record of every notification posted. The helpers read only the
		// first one.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Waits for the push that the broadcast asks for and returns its title and text. */
	private String[] pushAfter(String action) throws Exception {
		// The previous notification is kept so that a second push with identical texts is still
		// noticed. The wait compares objects, not contents.
		Notification before = notifications().isEmpty() ? null : notifications().get(0);
		app.sendBroadcast(new Intent(action));
		Host.waitFor(() -> !notifications().isEmpty() && notifications().get(0) != before);
		Notification notification = notifications().get(0);
		return new String[] { notification.extras.getString(Notification.EXTRA_TITLE),
				notification.extras.getString(Notification.EXTRA_TEXT) };
	}

	@Test
	public void bootAndTheAlarmPostThePushFromTheBackend() throws Exception {
		Host.launch(Host.launcherIntent());
		String[] push = pushAfter(Intent.ACTION_BOOT_COMPLETED);
		assertEquals("奇樂限時活動", push[0]);
		assertEquals("今晚八點雙倍經驗，快來參加！", push[1]);
		// Boot makes exactly one fetch, for user type 1.
		assertEquals(1, requests("getPushContent.php?key=API_KEY_PLACEHOLDER&type_id=1").size());
		assertEquals(GetResource.getResourceDrawableID(app, "game_icon"), notifications().get(0).getSmallIcon().getResId());
		pushAfter("com.zalrilin.qile.service.Alarm");
		// The alarm action fetches again, giving one request per push and two so far.
		assertEquals(2, requests("getPushContent.php").size());
	}

	@Test
	public void anEmptyPushShowsTheDefaultTexts() throws Exception {
		Host.launch(Host.launcherIntent());
		// The test expects the push fetched for user type 2 to be empty, so the default texts from
		// resources are shown.
		SDKTxtBean.getInstance().setUserType(2);
		String[] push = pushAfter(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(text("push_title"), push[0]);
		assertEquals(text("push_content"), push[1]);
		// game_type 2 switches only the default content to the push_content_xiyou text. The title
		// is not checked here.
		ConfigControlBean.getInstance().game_type = "2";
		assertEquals(text("push_content_xiyou"), pushAfter(Intent.ACTION_BOOT_COMPLETED)[1]);
	}

	/** Sends the time tick with the local time at hour:minute. */
	private void tickAt(int hour, int minute) {
		// day is milliseconds per day, and local is milliseconds past midnight for hour:minute
		// plus 30 s, so the tick falls mid-minute. For 10:00, local is 36,030,000.
		long day = 24 * 3600 * 1000L;
		long local = (hour * 60 + minute) * 60 * 1000L + 30 * 1000L;
		// The offset makes now plus offset equal local modulo a day. For example, if now % day is
		// 50,000,000, the offset is -13,970,000 (Java's % keeps the sign), and the local clock
		// reads 36,030,000, which is 10:00:30. Its size stays under one day, so the int cast
		// cannot overflow.
		TimeZone.setDefault(new SimpleTimeZone((int) ((local - System.currentTimeMillis() % day) % day), "tick"));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The receiver runs on the main looper now, so each tick is handled before the next call
		// changes the zone again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theTimeTickPushesFirstThenAtTheSetHours() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			Host.launch(Host.launcherIntent());
			AlarmReceiver.registerAlarm(app);
			// The first tick fetches at once, whatever the hour.
			tickAt(10, 0);
			Host.waitFor(() -> requests("getPushContent.php").size() == 1);
			// A second 10:00 tick and an 8:01 tick must not fetch, as the five steps and the count
			// of 1 confirm.
			tickAt(10, 0);
			tickAt(8, 1);
			for (int i = 0; i < 5; i++) {
				Host.step();
			}
			assertEquals(1, requests("getPushContent.php").size());
			// Each of these on-the-hour ticks fetches once: 1 + 4 = 5 requests.
			for (int hour : new int[] { 8, 12, 17, 21 }) {
				tickAt(hour, 0);
			}
			Host.waitFor(() -> requests("getPushContent.php").size() == 5);
		} finally {
			// TimeZone.setDefault is JVM-wide, so the zone is restored even when an assert fails.
			TimeZone.setDefault(zone);
		}
	}

	/** How many threads run PushService's loop. */
	private static int pushLoops() {
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// Each matching frame adds one, so the result equals the number of loop threads
				// only while each such thread has one frame from a class nested in PushService.
				loops += frame.getClassName().startsWith(PushService.class.getName() + "$") ? 1 : 0;
			}
		}
		return loops;
	}

	@Test
	public void thePushServiceLoopsOnceUntilItIsDestroyed() throws Exception {
		Host.launch(Host.launcherIntent());
		// The service is started twice. The second start must not begin a second loop, which
		// pushLoops checks.
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create().startCommand(0, 1).startCommand(0, 2);
		// More than two fetches shows the loop is running after both starts.
		Host.waitFor(() -> requests("getPushContent.php").size() > 2);
		assertEquals(1, pushLoops());
		service.destroy();
		// Destroying the service must end the loop's thread.
		Host.waitFor(() -> pushLoops() == 0);
	}
}
