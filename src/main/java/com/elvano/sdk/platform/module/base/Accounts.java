/*
 * Maps one saved account row: the credentials, the login type and guest flag, the session id, key
 * and token, and the per-request sequence counter. Instances are Serializable, and the fixed
 * serialVersionUID keeps deserialization working as long as the fields stay compatible.
 */
package com.elvano.sdk.platform.module.base;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;

import java.io.Serializable;

/**
 * 本地保存的账号 ("yzsdk.db" 的 accounts 表); 字段名即列名.
 */
@Table(name = "accounts")
public class Accounts implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private int id;
    private String username;
    /**
     * 游客为明文密码 (tLogin 原样发送)
     */
    private String password;
    private String uuid;
    /**
     * 0 游客, 1 绑定手机的账号, 2 账号, 10 手机账号, 11 QQ/微信
     */
    private int type;
    /**
     * Because field names are column names, is_guest and login_time keep their underscores even
     * though the accessors are named isGuest, setGuest and setLoginTime.
     */
    private boolean is_guest;
    private long login_time;
    private String sessionId;
    private String sessionKey;
    private String token;
    /**
     * 请求序号, 每次带会话的请求加一
     */
    private int sequence;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    /**
     * These type codes are the ones TipsLayout reads: 0 gets the guest label, 10 the mobile label,
     * 11 shows only the name, and any other value gets the default account label.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isGuest() {
        return is_guest;
    }

    public void setGuest(boolean guest) {
        this.is_guest = guest;
    }

    /**
     * login_time has only a setter; nothing in this class reads it back.
     */
    public void setLoginTime(long loginTime) {
        this.login_time = loginTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
