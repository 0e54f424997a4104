/*
 * Describes one server-sent config entry: its key, display name, value and icon address. The is*
 * helpers call equals on the ConfigResponse constant rather than on the key, so a null key simply
 * gives false.
 */
package com.elvano.sdk.platform.module.base.response;

import java.io.Serializable;

/**
 * 服务器下发的一个配置项; 有图标的配置项也是悬浮窗的一项.
 */
public class InitConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * ConfigResponse 中的常量之一
     */
    private String key;
    private String name;
    /**
     * 网址、"1" 或 JSON 文本
     */
    private String value;
    private String iconUrl;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isLoginItem() {
        return ConfigResponse.LOGIN.equals(key);
    }

    public boolean isAccountProtect() {
        return ConfigResponse.ACCOUNT_PROTECT.equals(key);
    }

    public boolean isNoticeItem() {
        return ConfigResponse.NOTICE.equals(key);
    }

    public boolean isServiceItem() {
        return ConfigResponse.SUPPORT.equals(key);
    }

    /**
     * 开关已打开
     */
    public boolean isConfirmed() {
        // Only the exact text "1" counts as on; null, "0" or a URL value all give false.
        return "1".equals(value);
    }
}
