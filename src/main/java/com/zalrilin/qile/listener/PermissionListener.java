/*
 * Callbacks that receive the permissions granted or denied after a request.
 */
package com.zalrilin.qile.listener;

/**
 * desc : 权限监听类
 */
public interface PermissionListener {
    void onGranted(String[] permissions);
    void onDenied(String[] permissions);
}
