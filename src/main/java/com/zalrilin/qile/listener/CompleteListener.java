/*
 * Single-method callback; implementers supply code run when onDone is called.
 */
package com.zalrilin.qile.listener;

public interface CompleteListener {
    void onDone();
}
