/*
 * Drives the Google Play platform SDK through the JniHelper calls the native game makes. It checks
 * the effects in three places: fields of the GooglePlaySDK held in GameActivity.platformSdk,
 * requests the local backend received, and toasts and log lines, which logged counts. Payments go
 * through the billing stub, where a flow is paid only after BillingClient.payNextFlow.
 */
package com.zalrilin.qile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.Host;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.model.UserDataUploader;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GooglePlaySDKTest extends AppTest {

	private static GooglePlaySDK sdk() {
		// This cast throws ClassCastException if the platform SDK in place is not GooglePlaySDK.
		return (GooglePlaySDK) GameActivity.platformSdk;
	}

	private static int logged(String tag, String part) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Lines are counted, not occurrences, so a line holding part twice counts once.
			count += item.msg.contains(part) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void changingAccountClearsTheLoginAndTellsTheGame() throws Exception {
		Host.startGame();
		JniHelper.PlatformLogin(true);
		assertFalse(JniHelper.userSDK());
		JniHelper.PlatformLoginServer(gameJson());
		assertEquals("g_10001", JniHelper.getOpenID());

		//通知游戏返回登录（native saveLoginInfo）
		JniHelper.changeAccount();
		// After changeAccount, the login fields read back as empty strings rather than null.
		assertEquals("", JniHelper.getOpenID());
		assertEquals("", JniHelper.getToken());
		assertEquals("", JniHelper.getTimeStamp());
		JniHelper.clearPlatformLoginInfo();
		assertFalse(sdk().isEnterServer);
	}

	@Test
	public void enteringAServerUploadsOncePerRoleAndServer() throws Exception {
		Host.launch(Host.launcherIntent());
		JniHelper.PlatformLoginServer(gameJson());
		// The default gameJson gives level "1".
		assertEquals("1", sdk().m_roleLevel);
		// The upload is recorded per pair of player id and server id, here 9001 and s1.
		Host.waitFor(() -> UserDataUploader.getInstance(app).isUploaded("9001", "s1"));
		assertEquals(1, requests("GET /service/role_info?server_id=s1&pid=9001").size());
		String upload = requests("POST /qile/server/userDeviced.php?key=EVENT_KEY_PLACEHOLDER&type=1").get(0);
		assertTrue(upload.contains("pid=9001") && upload.contains("server_id=s1"));
		Host.waitFor(() -> logged("FirebaseAnalytics", "roleRegistered") == 1);

		// Entering again with the same role and server at level 12 logs the enter-server step a
		// second time and updates the level. It makes no second upload and no second
		// roleRegistered event.
		JniHelper.PlatformLoginServer(gameJson("PLAYER_LV", "12"));
		Host.waitFor(() -> logged("AbsPlatformSDK", "执行了TYPE_ENTER_SERVER") == 2);
		assertEquals("12", sdk().m_roleLevel);
		assertEquals(1, requests("userDeviced.php").size());
		assertEquals(1, logged("FirebaseAnalytics", "roleRegistered"));

		//另一个角色和服务器，两者连起来的文字却相同
		JniHelper.PlatformLoginServer(gameJson("PLAYER_ID", "900", "SERVER_ID", "1s1"));
		// If the key were plain concatenation, "900"+"1s1" and "9001"+"s1" would both be 9001s1. A
		// second upload shows the two pairs are told apart.
		Host.waitFor(() -> requests("userDeviced.php").size() == 2);
	}

	@Test
	public void aMissingKeyIsLoggedAndNothingIsSent() throws Exception {
		Host.launch(Host.launcherIntent());
		// With SERVER_NAME null, the enter-server step logs its parameter error and stops.
		JniHelper.PlatformLoginServer(gameJson("SERVER_NAME", null));
		assertEquals(1, logged("AbsPlatformSDK", "进入服务器获取参数异常"));
		// These steps give any background work time to run before the test checks that nothing was
		// sent.
		for (int i = 0; i < 5; i++) {
			Host.step();
		}
		assertTrue(requests("role_info").isEmpty());
		assertTrue(requests("userDeviced.php").isEmpty());
	}

	private static String payJson(String price) throws Exception {
		// The gems are 300 plus 30, and the price picks the store product. 1.99 gets the
		// product-not-found toast, and 4.99 maps to the sku com.zalrilin.qile.gem300, as asserted
		// below.
		return gameJson("STORE_PRICE", price, "STORE_NAME", "鑽石", "CHARGE_GEM", "300", "ADDITIONAL_GEM", "30");
	}

	@Test
	public void aRechargeIsPaidOnlyWhenTheStoreSaysSo() throws Exception {
		Host.launch(Host.launcherIntent());
		JniHelper.PlatformLoginServer(gameJson());
		JniHelper.rechargeFixedGem(payJson("1.99"));
		assertEquals("商品ID不存在", ShadowToast.getTextOfLatestToast());

		JniHelper.rechargeFixedGem(payJson("4.99"));
		// One step lets the BILLING_UNAVAILABLE result, which the stub posts to the main looper,
		// arrive before the toast is read.
		Host.step();
		assertEquals("pay error", ShadowToast.getTextOfLatestToast());
		// An unpaid flow never reaches the backend's confirm call.
		assertTrue(requests("confirm/google").isEmpty());

		// Only the next flow is paid: launchBillingFlow resets the flag.
		BillingClient.payNextFlow();
		JniHelper.rechargeFixedGem(payJson("4.99"));
		Host.waitFor(() -> "pay success".equals(ShadowToast.getTextOfLatestToast()));
		String confirm = requests("POST /service/confirm/google").get(0);
		// The confirm body carries the sku and the openid from login.
		assertTrue(confirm.contains("\"sku\":\"com.zalrilin.qile.gem300\"") && confirm.contains("\"openid\":\"g_10001\""));
		assertEquals(1, logged("AbsPlatformSDK", "执行了TYPE_PAY_SUCCESS"));
		// Code 0 is OK: the token matched an owned purchase, which is now consumed.
		assertEquals(1, logged("PlatformSDK", "消耗商品onConsumeResponse: code = 0"));
	}

	@Test
	public void roleUpdatesReachTheSdk() throws Exception {
		Host.launch(Host.launcherIntent());
		// Level 0 still reads back as "1".
		JniHelper.PlatformLevelUp(0);
		assertEquals("1", sdk().m_roleLevel);
		JniHelper.PlatformLevelUp(35);
		assertEquals("35", sdk().m_roleLevel);
		Host.step();
		// Both level updates are logged by the time of one step.
		assertEquals(2, logged("AbsPlatformSDK", "执行了TYPE_UPDATE_LEVEL"));
		JniHelper.PlatformUpdateNickName(4, "常山趙子龍");
		assertEquals("常山趙子龍", sdk().m_roleName);
		// These two calls are only expected not to throw. Nothing is asserted after them.
		JniHelper.PlatformRechargeResult(true, "ok");
		JniHelper.rechargeResultCallback(1, "order-1", 300);
	}
}
