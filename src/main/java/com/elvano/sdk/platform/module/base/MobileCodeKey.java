/*
 * Holds only the key string. It is read through MobileCodeKeyResponse, which receives it as its
 * data field.
 */
package com.elvano.sdk.platform.module.base;

/**
 * 短信验证码校验通过后服务器返回的 key, 作为 mobile_code_key 发送
 */
public class MobileCodeKey {

    private String mobileCodeKey;

    public String getMobileCodeKey() {
        return mobileCodeKey;
    }
}
