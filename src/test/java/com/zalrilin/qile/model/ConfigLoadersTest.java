/*
 * Checks that the shipped assets fill SDKTxtBean, ConfigControlBean, HttpURL and ConfigPublic, and
 * that a missing properties file or an empty server list is reported to the user by a toast.
 */
package com.zalrilin.qile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrilin.qile.AppTest;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpURL;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ConfigLoadersTest extends AppTest {

	@Test
	public void theShippedAssetsAreRead() {
		SdkTxtLoader.readSdkTxt(app);
		SDKTxtBean sdk = SDKTxtBean.getInstance();
		assertEquals(1, sdk.getUserType());
		assertEquals(100, sdk.getVersion());
		assertEquals("1.0.0", sdk.getVersionStr());
		assertEquals("qile_google", sdk.getChannel());
		// parseSdkTxt takes the three URLs from the nested info object.
		SdkTxtLoader.parseSdkTxt("{\"info\": {\"versionCheckURL\": \"v\", \"DownloadImgURL\": \"img\", \"FilterWorldURL\": \"filter\"}}");
		assertEquals("v", sdk.getVersionCheckURL());
		assertEquals("img", sdk.getDownloadImgURL());
		assertEquals("filter", sdk.getFilterWorldURL());
		// A top-level version in parsed text leaves the version at the 100 read from the asset.
		SdkTxtLoader.parseSdkTxt("{\"version\": 101}");
		assertEquals(100, sdk.getVersion());

		ControlConfigLoader.loadControlConfig(app);
		ConfigControlBean control = ConfigControlBean.getInstance();
		assertTrue(control.open);
		assertEquals("1", control.game_type);
		// The single configured server becomes the base of the version, push and role URLs checked
		// below.
		assertEquals(Arrays.asList("http://127.0.0.1:18090"), control.servers);
		// The version URL keeps two %s slots, later filled with channel and version as in
		// channel_key=qile_google&version=100.
		assertEquals("http://127.0.0.1:18090/qile/server/getChannelVersion.php?key=API_KEY_PLACEHOLDER&channel_key=%s&version=%s",
				HttpURL.UPDATE_RES_URL);
		assertEquals("http://127.0.0.1:18090/qile/server/getPushContent.php?key=API_KEY_PLACEHOLDER&type_id=", HttpURL.PUSH_URL);
		assertEquals("http://127.0.0.1:18090/service/role_info", HttpURL.ROLE_CREATE_TIME);

		ConfigPublic.getInstance(app).getSDKconfig("twzw_public.properties");
		assertEquals("1", ConfigPublic.app_logo_style);
		assertEquals("TENJIN_API_KEY_PLACEHOLDER", ConfigPublic.getParam("app_tenjin_apikey"));
		// An unknown key reads as an empty string, not null.
		assertEquals("", ConfigPublic.getParam("app_unknown"));
	}

	@Test
	public void anUnreadableConfigIsToldToTheUser() {
		ConfigPublic.getInstance(app).getSDKconfig("twzw_missing.properties");
		assertEquals(text("check_config_error"), ShadowToast.getTextOfLatestToast());
		// An empty server list makes checkHttpURL toast the check_server_error text.
		HttpURL.checkHttpURL(app, new ArrayList<String>());
		assertEquals(text("check_server_error"), ShadowToast.getTextOfLatestToast());
	}
}
