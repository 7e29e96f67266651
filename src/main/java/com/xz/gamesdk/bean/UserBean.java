/*
 * Plain holder for one user's state, where auth, phone and bindAlipay are flags.
 */
package com.xz.gamesdk.bean;

public class UserBean {

    public String uid;
    public boolean auth; // 是否已实名认证
    public String sdkToken;
    public boolean phone; // 是否已绑定手机
    public boolean bindAlipay; // 是否已绑定支付宝
    public String code;
}
