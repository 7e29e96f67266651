/*
 * Single no-argument hook for signalling that the game is exiting.
 */
package com.xz.gamesdk;

/**
 * 退出游戏回调
 */
public interface ExitCallBack {

    void onExit();
}
