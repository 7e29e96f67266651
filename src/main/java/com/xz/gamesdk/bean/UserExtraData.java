/*
 * Plain holder of the player's server and role details, all kept as strings.
 */
package com.xz.gamesdk.bean;

/**
 * 角色信息
 */
public class UserExtraData {

    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String updateTime;
}
