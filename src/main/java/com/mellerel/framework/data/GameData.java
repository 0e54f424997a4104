/*
 * Plain holder for a game role's account, server, role and login values, all kept as strings, the
 * level included. Any other key goes into a string map with its own accessor pair.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data the game passes from Lua as JSON (PluginBase.str2GameData). Keys without a field of
 * their own are kept in a map.
 */
public class GameData {
    /**
     * Each named field stays null until its setter is called.
     */
    private String accountId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String loginData;
    /**
     * Starts empty and is never null. A second setData with the same key replaces the earlier
     * value.
     */
    private Map<String, String> data = new HashMap<String, String>();

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    /** The value of a key without a field of its own; null when the JSON had no such key. */
    public String getData(String key) {
        return data.get(key);
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }
}
