/*
 * Callback pair for initialization outcome: initSuccess for success, initFail for failure.
 */
package com.zalrilin.qile.listener;

/**
 * desc : 初始化回调
 */
public interface InitListener {
    void initSuccess();
    void initFail();
}
