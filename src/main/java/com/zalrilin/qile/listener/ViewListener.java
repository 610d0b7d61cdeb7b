package com.zalrilin.qile.listener;

public interface ViewListener {
    String getText();
    void onUpdate(int index, int size ,String value);
    void onMessage(String key);
    void onPair(String key,String value);
}
