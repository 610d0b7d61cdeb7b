/*
 * Callbacks for a task's start and for its result version and resource path.
 */
package com.zalrilin.qile.listener;

public interface StatusListener {
    void onStart();
    void onResult(int version,String resourcePath);
}
