package com.xz.gamesdk;

/**
 * Receives the outcome of a switch as an int state plus a message.
 */
public interface SwitchCallback {

    void onSwitch(int state, String message);
}
