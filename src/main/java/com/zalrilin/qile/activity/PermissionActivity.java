/*
 * Checks the permissions named in the "permission" extra, reports the result to a listener stored
 * in DialogHelper under the "key" extra, and then finishes. onCreate reads the extras and sets up
 * the tip dialog text. onResume checks or requests the permissions. onRequestPermissionsResult
 * reports a grant, or on denial first shows a dialog that offers the app settings screen when
 * showTip is set.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrilin.qile.listener.PermissionListener;
import com.zalrilin.qile.model.DialogHelper;
import com.zalrilin.qile.util.GetResource;

import java.io.Serializable;

public class PermissionActivity extends Activity {

    private boolean requesting;
    private String[] permissions;
    private String key;
    private boolean showTip;
    private DialogHelper.DialogInfo tip;
    private String defaultTitle;
    private String defaultContent;
    private String defaultCancel;
    private String defaultEnsure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "permission" extra there is nothing to check, so the activity closes at once
        // and no listener is called.
        if (getIntent() == null || !getIntent().hasExtra("permission")) {
            finish();
            return;
        }
        requesting = true;
        permissions = getIntent().getStringArrayExtra("permission");
        key = getIntent().getStringExtra("key");
        // showTip defaults to true when the extra is missing, so a denial shows the dialog unless
        // the caller passes false.
        showTip = getIntent().getBooleanExtra("showTip", true);
        Serializable serializable = getIntent().getSerializableExtra("tip");
        defaultTitle = GetResource.getResourceString(this,"permission_activity_title_default");
        defaultContent = GetResource.getResourceString(this,"permission_activity_content_default");
        defaultCancel = GetResource.getResourceString(this,"permission_activity_cancle_default");
        defaultEnsure = GetResource.getResourceString(this,"permission_activity_ensure_default");
        // With no "tip" extra, all four dialog texts come from string resources. A DialogInfo that
        // is passed in may still have empty fields, and showTipDialog fills those one by one from
        // these defaults.
        if (serializable == null) {
            tip = new DialogHelper.DialogInfo(defaultTitle, defaultContent, defaultCancel, defaultEnsure);
        } else {
            tip = (DialogHelper.DialogInfo) serializable;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // requesting switches on each resume. True means check now. After a request it is set to
        // false, so the next resume only sets it back to true instead of requesting again.
        if (requesting) {
            if (DialogHelper.hasPermissions(this, permissions)) {
                onPermissionGranted();
            } else {
                requestPermissions(permissions);
                requesting = false;
            }
        } else {
            requesting = true;
        }
    }

    private void requestPermissions(String[] perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Success needs request code 64, every entry in grantResults granted, and a fresh check of
        // the returned permissions. Anything else counts as denial.
        if (requestCode == 64
                && DialogHelper.allGranted(grantResults) && DialogHelper.hasPermissions(this, permissions)) {
            onPermissionGranted();
        } else {
            if (showTip) {
                showTipDialog();
            } else {
                onPermissionDenied();
            }
        }
    }

    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(TextUtils.isEmpty(tip.title) ? defaultTitle : tip.title);
        builder.setMessage(TextUtils.isEmpty(tip.content) ? defaultContent : tip.content);
        builder.setNegativeButton(TextUtils.isEmpty(tip.cancel) ? defaultCancel : tip.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPermissionDenied();
            }
        });
        builder.setPositiveButton(TextUtils.isEmpty(tip.ensure) ? defaultEnsure : tip.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogHelper.openAppSettings(PermissionActivity.this);
            }
        });
        // The dialog can't be cancelled, so the user must press a button. The positive button
        // opens app settings without finishing this activity.
        builder.setCancelable(false);
        builder.show();
    }

    private void onPermissionDenied() {
        // The listener is taken out of DialogHelper by key before it is called. If none is found,
        // nothing is reported, but the activity still finishes.
        PermissionListener listener = DialogHelper.removeListener(key);
        if (listener != null) {
            listener.onDenied(permissions);
        }
        finish();
    }

    private void onPermissionGranted() {
        PermissionListener listener = DialogHelper.removeListener(key);
        if (listener != null) {
            listener.onGranted(permissions);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also removes the listener when the activity is destroyed before either result method has
        // run.
        DialogHelper.removeListener(key);
        super.onDestroy();
    }
}
