/*
 * Carries the follow-up flags a server session may include: an upgrade prompt for guests, a
 * bind-phone prompt, and an optional bulletin text.
 */
package com.elvano.sdk.platform.module.base;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 服务器随会话下发的后续操作
 */
public class Action implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean upgrade;
    private boolean bind;
    private String bulletin;

    /**
     * 游客需要升级账号
     */
    public boolean showUpgrade() {
        return upgrade;
    }

    /**
     * 提示绑定手机
     */
    public boolean showBind() {
        return bind;
    }

    /**
     * 有公告要显示
     */
    public boolean showBulletin() {
        // A null bulletin and an empty one both count as no bulletin.
        return !TextUtils.isEmpty(bulletin);
    }

    public String getBulletin() {
        return bulletin;
    }
}
