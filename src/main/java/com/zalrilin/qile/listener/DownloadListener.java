/*
 * Callbacks that report a file download's start size, progress, failure and completion to the
 * caller.
 */
package com.zalrilin.qile.listener;

/**
 * desc : 下载监听，更新包下载
 */
public interface DownloadListener {
    void onError(Exception error);
    void onProgress(int position,int total);
    void onDownloadStart(int total);
    //下载完成
    void onComplete();
}
