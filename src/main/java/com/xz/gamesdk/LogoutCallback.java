/*
 * Single no-argument hook called when the player logs out.
 */
package com.xz.gamesdk;

/**
 * 退出登录回调
 */
public interface LogoutCallback {

    void onLogout();
}
