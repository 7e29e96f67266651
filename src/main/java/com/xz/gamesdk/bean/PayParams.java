/*
 * Plain holder of the role and order fields for a payment; every field is a string, the fee
 * included.
 */
package com.xz.gamesdk.bean;

/**
 * 支付参数
 */
public class PayParams {

    public String serverId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String cpOrderNum;
    public String totalFee;
    public String ext;
    public String version;
}
