/*
 * Supplies the zip root path and receives unzip progress, completion and error reports.
 */
package com.zalrilin.qile.listener;

public interface ViewListener {
    String getZipRootPath();
    void onUnzipProgress(int count, int total ,String entryName);
    void onUnzipComplete(String zipFilePath);
    void onUnzipError(String message,String detail);
}
