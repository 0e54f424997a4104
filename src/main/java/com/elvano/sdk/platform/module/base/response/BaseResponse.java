/*
 * Carries the status code and description shared by every server reply. isSuccess treats only
 * status 0 as success, so every other code, including 18 and 201, counts as failure.
 */
package com.elvano.sdk.platform.module.base.response;

import java.io.Serializable;

/**
 * 服务器回复: {"status":0,"desc":"...","data":...}; 子类用 @JSONField(name = "data") 接收 data.
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 0 成功; 18 登录状态过期; 201 账号名已存在
     */
    private int status;
    private String desc;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
