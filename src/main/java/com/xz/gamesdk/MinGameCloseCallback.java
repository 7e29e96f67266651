/*
 * Callback the SDK's caller implements to be told when the mini game closes.
 */
package com.xz.gamesdk;

public interface MinGameCloseCallback {

    void onMinGameClose();
}
