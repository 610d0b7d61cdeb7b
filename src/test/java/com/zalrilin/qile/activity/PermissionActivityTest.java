/*
 * Checks both ends of PermissionActivity. A start that asks for READ_PHONE_STATE, and a start with
 * no permission extra at all, both leave the activity finishing after setup. A denial delivered by
 * hand shows an AlertDialog with the default title, content and confirm texts, and its negative
 * button finishes the activity.
 */
package com.zalrilin.qile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalrilin.qile.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionActivityTest extends AppTest {

	private final String[] permissions = { Manifest.permission.READ_PHONE_STATE };

	private Intent request() {
		return new Intent(app, PermissionActivity.class).putExtra("permission", permissions);
	}

	@Test
	public void aRequestIsGrantedAndFinishes() {
		assertTrue(Robolectric.buildActivity(PermissionActivity.class, request()).setup().get().isFinishing());
		// Without the permission extra, the activity is already finishing right after create.
		assertTrue(Robolectric.buildActivity(PermissionActivity.class).create().get().isFinishing());
	}

	@Test
	public void aDeniedRequestShowsTheTip() {
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request()).create().get();
		// Request code 64 and a denied result are delivered directly, so no system prompt is
		// involved.
		activity.onRequestPermissionsResult(64, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text("permission_activity_title_default"), shadowOf(tip).getTitle().toString());
		assertEquals(text("permission_activity_content_default"), shadowOf(tip).getMessage().toString());
		assertEquals(text("permission_activity_ensure_default"), tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs anything the click posted before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
