package com.zalrilin.qile.listener;

public interface StatusListener {
    void onStart();
    void onResult(int code,String info);
}
