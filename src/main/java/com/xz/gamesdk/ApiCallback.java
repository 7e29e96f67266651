/*
 * Callback the game passes in to receive a login result: the server's data string on success, or a
 * code and message on failure.
 */
package com.xz.gamesdk;

/**
 * 登录结果回调，由游戏传入
 */
public interface ApiCallback {

    void onSuccess(String data);

    void onFailure(int code, String msg);
}
