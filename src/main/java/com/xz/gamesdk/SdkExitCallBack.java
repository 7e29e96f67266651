/*
 * Hook called when the player confirms exit in the SDK's own exit prompt.
 */
package com.xz.gamesdk;

/**
 * 玩家在SDK退出框中确认退出时回调
 */
public interface SdkExitCallBack {

    void onExit();
}
