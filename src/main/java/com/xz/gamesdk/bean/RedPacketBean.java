/*
 * Plain data holder for one red packet entry; every field is public and mutable.
 */
package com.xz.gamesdk.bean;

/**
 * 红包
 */
public class RedPacketBean {

    public String conditionType;
    public String conditionValue;
    public String is_get;
    public String money;
    public String remark;
    public int status;
}
