/*
 * Holds shared constants: mode switches, fixed channel values and string keys. Only the three
 * boolean switches are mutable, and every other field is final.
 */
package com.xz.gamesdk.config;

public class Constant {

    public static final String REGISTER_METHOD = "register";


    public static final int SUCCESS = 1;

    /**
     * Api's static initializer reads this once, so it must be set before Api is first used. Later
     * changes leave the URLs already built there unchanged.
     */
    public static boolean IS_DEBUG_URL = false; // 是否读取测试域名,灰度域名
    public static boolean IS_DEBUG = false; // 是否开启日志打印
    /**
     * Not final, so any code may change it at run time; it starts true while the two switches
     * above start false.
     */
    public static boolean IS_EXIT = true;

    /**
     * Unlike APP_CHANNEL and APP_NAME, most keys below have values that repeat their own field
     * names, at times in lower case.
     */
    public static final String APP_CHANNEL = "toutiao";
    public static final String APP_NAME = "cangqiong01";
    public static final String TTMK = "ttmk";
    public static final String TTSEM = "ttsem";
    public static final String JRTT = "jrtt";
    public static final String MINIGET = "MINIGET";
    public static final String MINIWITHDRAW = "MINIWITHDRAW";
    public static final String PHONELOGIN = "PHONELOGIN";
    /**
     * Final and zero, so it cannot be replaced at run time.
     */
    public static final int APP_ID = 0; // 广告ID
    public static final String ACTIVATE = "activate";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SPUUID = "spuuid";
    public static final String SDKTOKEN = "SDKTOKEN"; // 存储sdkToken
    public static final String PICID = "picId";
    public static final String SQ_SDK_VERSION = "SQ_SDK_VERSION";
    public static final String ACCOUNTINFO = "accountInfo";

    public static final String SQ_PACKAGE_VERSION = "SQ_PACKAGE_VERSION";
    public static final String PERMISSION_TIME = "permissionTime";
    public static final String PRIVACY_OK = "privacyOk";
    public static final String SQ_JUMP_MAIN = "SQ_JUMP_MAIN";
    public static final String SQ_GAME_ACT = "SQ_GAME_ACT";
    public static final String SQ_MIN_GAME_ACT = "SQ_MIN_GAME_ACT";
    public static final String SQ_REQUEST_PERMISSION = "SQ_REQUEST_PERMISSION";
    public static final String PACKAGE_NAME = "packageName";
    public static final String SQ_GAME_KEY = "SQ_GAME_KEY";
    public static final String SQ_GAME_ID = "SQ_GAME_ID";
    public static final String CHANNEL_ID = "channelId";
    public static final String SQ_CHANNEL_ID = "SQ_CHANNEL_ID";
    public static final String SQ_PACKAGE_NAME = "SQ_PACKAGE_NAME";
    public static final String SQ_TT_APP_NAME = "SQ_TT_APP_NAME";
    public static final String SQ_TT_APP_CHANNEL = "SQ_TT_APP_CHANNEL";
    public static final String SQ_TT_APP_ID = "SQ_TT_APP_ID";
}
