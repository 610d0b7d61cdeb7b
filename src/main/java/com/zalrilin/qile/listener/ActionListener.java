/*
 * Single-method callback; implementers supply code run when onAction is called.
 */
package com.zalrilin.qile.listener;

public interface ActionListener {
    void onAction();
}
