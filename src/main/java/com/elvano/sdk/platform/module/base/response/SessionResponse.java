/*
 * Adds the session taken from the reply's data field to the shared status and description; the
 * session is null when the reply has no data.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * login、verify、tLogin、verifyBySms、sdk/open 的回复
 */
public class SessionResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    @JSONField(name = "data")
    private Session session;

    /**
     * 失败时也可能有 (其中的 action 仍会执行)
     */
    public Session getSession() {
        return session;
    }
}
