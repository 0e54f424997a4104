/*
 * Maps the data object of the code-check reply onto MobileCodeKey, whose key is later sent as
 * mobile_code_key. The status and description come from BaseResponse.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

/**
 * V4s/checkCode 的回复
 */
public class MobileCodeKeyResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    @JSONField(name = "data")
    private MobileCodeKey mobileCodeKey;

    public MobileCodeKey getMobileCodeKey() {
        return mobileCodeKey;
    }
}
