/*
 * Holds the data a login reply returns: uuid, session id and key, token, account type, request
 * sequence, a QQ/WeChat nickname and optional follow-up actions. Callers must check getAction for
 * null before reading its flags.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.sdk.platform.module.base.Action;

/**
 * 登录会话
 */
public class Session {

    private String uuid;
    private String sessionId;
    /**
     * 带会话的请求用它签名
     */
    private String sessionKey;
    private String token;
    /**
     * 账号类型, 同 Accounts.type
     */
    private int type;
    private int sequence;
    /**
     * QQ/微信昵称
     */
    private String nickname;
    /**
     * 可能为null
     */
    private Action action;

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public int getSequence() {
        return sequence;
    }

    public String getNickname() {
        return nickname;
    }

    public Action getAction() {
        return action;
    }
}
