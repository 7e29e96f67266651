package com.xz.gamesdk;

/**
 * Receives the init response's switch_min flag and jump_url.
 */
public interface SwitchCallback {

    void onSwitch(int switchMin, String jumpUrl);
}
