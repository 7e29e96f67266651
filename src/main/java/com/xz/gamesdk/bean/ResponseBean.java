/*
 * Parsed server reply: success flag, raw data string, the matching JSON object, message and a
 * registration flag.
 */
package com.xz.gamesdk.bean;

import org.json.JSONObject;

/**
 * 服务器响应
 */
public class ResponseBean {

    public boolean isSuc;
    public String data;
    public JSONObject jsonObj;
    public String msg;
    public boolean isRegister;
}
