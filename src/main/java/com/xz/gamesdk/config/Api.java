/*
 * Builds the SDK's endpoint URLs as string constants. A static block picks one of two host sets
 * from Constant.IS_DEBUG_URL, and most constants then add a query of ct and ac parameters to the
 * chosen host. A few constants use a fixed host and ignore that switch. Some end in an open
 * parameter such as game_id= that callers must complete.
 */
package com.xz.gamesdk.config;

public class Api {

    /**
     * Ends in game_id= with no value, so the caller appends the id; the host is fixed and does not
     * follow the debug switch.
     */
    public static final String AGREEMENT_URL = "https://api.sdkhost.example/?ct=jump&ac=agreement&game_id=";


    /**
     * Set only by the static block below and read only while the URL constants below it are
     * initialized.
     */
    private static String USER_DOMAIN;
    private static String PAY_DOMAIN;
    private static String LY_DOMAIN;

    static {
        // Java runs static initializers in source order, so this block must stay above the URL
        // constants; below them each URL would start with the text null. The switch is read once,
        // when Api is first loaded.
        if (Constant.IS_DEBUG_URL) {
            USER_DOMAIN = "http://api.testhost.example/";
            PAY_DOMAIN = "http://fu.testhost.example/";
            LY_DOMAIN = "http://mix.testhost.example/";
        } else {
            USER_DOMAIN = "https://wan.sdkhost.example/";
            PAY_DOMAIN = "https://fu.sdkhost.example/";
            LY_DOMAIN = "https://mix.sdkhost.example/";
        }
    }

    public static final String PAY = PAY_DOMAIN + "?ct=qian"; // 支付
    /**
     * Fixed host that ignores the debug switch; the caller appends the order number after
     * cp_order_num=.
     */
    public static final String CHECK_PAY_STATE = "https://fu.payhost.example/?ct=pay&ac=adPayCpResultAction&cp_order_num="; // 支付
    public static final String LOGIN = USER_DOMAIN + "?ct=user&ac=login"; // 登录
    public static final String REGISTER = USER_DOMAIN + "?ct=user&ac=reg"; // 注册
    public static final String FIND_PASSWORD = USER_DOMAIN + "?ct=user&ac=resetPwd"; // 找回密码
    /**
     * Same URL as REGISTER; PHONELOGIN further down uses a different action.
     */
    public static final String PHONE_LOGIN = USER_DOMAIN + "?ct=user&ac=reg"; // 手机号登陆
    public static final String PHONE_LOGINCODE = USER_DOMAIN + "?ct=user&ac=verity"; // 手机号登陆获取验证码
    public static final String BIND_PHONE = USER_DOMAIN + "?ct=safe&ac=bind"; // 绑定手机
    public static final String BIND_PHONE_CODE = USER_DOMAIN + "?ct=safe&ac=verity"; // 绑定手机获取验证码
    public static final String CHANGE_PASSWORD = USER_DOMAIN + "?ct=safe&ac=modifyPwd"; // 修改密码
    public static final String BIND_ID = USER_DOMAIN + "?ct=safe&ac=realAuth"; // 实名认证
    public static final String LOGOUT = USER_DOMAIN + "?ct=safe&ac=quit"; // 退出登录
    public static final String DATA_ACTIVE = USER_DOMAIN + "?ct=user&ac=active"; // 激活
    public static final String REGISTER_PASSWORD = USER_DOMAIN + "?ct=user&ac=init"; // 初始化
    public static final String LOGIN_CHECK = USER_DOMAIN + "time.php"; // 获取时间戳
    public static final String ENTER_DATA = USER_DOMAIN + "?ct=user&ac=role"; // 角色上报
    public static final String VERIFY_BIND_ID = USER_DOMAIN + "?ct=safe&ac=isRealAuth"; // 验证实名认证
    public static final String GET_QQ = USER_DOMAIN + "?ct=safe&ac=qqGroup"; // 获取qq群号


    /**
     * Same ct and ac as LOGIN, but on LY_DOMAIN, so the two differ only by host.
     */
    public static final String CHECK_LOGIN = LY_DOMAIN + "?ct=user&ac=login"; // 登录
    public static final String MAKEPARAM = LY_DOMAIN + "?ct=pay&ac=makeParam";
    public static final String MAKEORDER = LY_DOMAIN + "?ct=pay&ac=makeOrder"; // 下单
    /**
     * Ends in package_name=, so the caller supplies the value.
     */
    public static final String INTERCEPT_URL = LY_DOMAIN + "?ct=other&ac=oppo&package_name=";
    public static final String UPLOAD = "https://api.sdkhost.example/?ct=adFeedback&ac=upload";
    public static final String INIT_SDK = USER_DOMAIN + "?ct=construct&ac=init";
    public static final String GET_IMAGE = USER_DOMAIN + "?ct=construct&ac=image";
    public static final String DETECT = USER_DOMAIN + "?ct=user&ac=detect";
    public static final String IS_BIND_PHONE = USER_DOMAIN + "?ct=safe&ac=isBind";
    public static final String ANNOUNCEMENT = USER_DOMAIN + "?ct=construct&ac=announcement";
    public static final String KJZF = PAY_DOMAIN + "?ct=kjFu&ac=makeOrder";
    public static final String APLST = USER_DOMAIN + "?ct=user&ac=aplst"; // 获取账号池信息
    public static final String MINIPICCHOICE = USER_DOMAIN + "?ct=user&ac=miniPicChoice"; // 获取小程序图片
    public static final String FCMIFOPEN = USER_DOMAIN + "?ct=user&ac=fcmIfOpen"; // 防沉迷是开启
    public static final String PHONELOGIN = USER_DOMAIN + "?ct=user&ac=phoneLogin";
    public static final String RED_BALANCE = USER_DOMAIN + "?ct=hb&ac=balance";
    public static final String RED_LISTS = USER_DOMAIN + "?ct=hb&ac=lists";
    public static final String RED_GETIT = USER_DOMAIN + "?ct=hb&ac=getIt";
    public static final String RED_CASH = USER_DOMAIN + "?ct=hb&ac=cash";
    public static final String RED_BINDALI = USER_DOMAIN + "?ct=hb&ac=bindAli";
    public static final String AUTOLOGIN = USER_DOMAIN + "?ct=user&ac=autoLogin";
    public static final String WORKWEIXIN = USER_DOMAIN + "?ct=construct&ac=workweixin";
}
