/*
 * Plain holder of game, channel, package and device identifiers; the dialogs copy these fields
 * into request maps, and key is placed in front of the signature input.
 */
package com.xz.gamesdk.bean;

/**
 * 游戏参数
 */
public class GameParams {

    public String gameId;
    public String key;
    public String channelId;
    public String channelName;
    public String packageVersion;
    public String sdkVersion;
    public String deviceType = "1"; // 设备类型 1:安卓
    public String deviceImei;
    public String deviceName;
    public String deviceVersion;
    public String uuid;
    public String oaid;
}
