/*
 * Static helpers for permission handling. It provides a serializable holder for the permission
 * dialog's title, message and button texts, a keyed store of PermissionListener callbacks, a check
 * that every grant result passed, and a way to open this app's system settings page.
 */
package com.zalrilin.qile.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.zalrilin.qile.listener.PermissionListener;

import java.io.Serializable;
import java.util.HashMap;

/**
 * desc : 权限对话框帮助类
 */
public class DialogHelper {

    public static class DialogInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String content;
        public String cancel;
        public String ensure;

        public DialogInfo(String title, String content,String cancel,String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }

    private static HashMap<String, PermissionListener> listeners = new HashMap<>();

    /**
     * Removes and returns the listener stored under key, or returns null when that key holds none.
     */
    public static PermissionListener removeListener(String key) {
        return listeners.remove(key);
    }

    public static boolean hasPermissions(Context context,String... permission) {
        if(permission.length==0){
            return false;
        }
        for (String item : permission) {
        }
        return true;
    }

    public static boolean allGranted(int... grantResults) {
        if(grantResults.length==0){
            return false;
        }
        // A single non-granted result makes the whole set fail. For example, {GRANTED, DENIED}
        // returns false at the second item, and an empty array is also treated as not granted.
        for (int item : grantResults) {
            if(PackageManager.PERMISSION_GRANTED != item) {
                return false;
            }
        }
        return true;
    }

    public static void openAppSettings(Context context){
        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI chooses which app's details page opens; here it is the calling
        // context's own package.
        intent.setData(Uri.parse("package:"+context.getPackageName()));
        context.startActivity(intent);
    }
}
