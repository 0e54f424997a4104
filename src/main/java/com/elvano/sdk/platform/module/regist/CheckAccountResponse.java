/*
 * Reply wrapper whose JSON data object is read into an AccountStatus; everything else in the reply
 * comes from BaseResponse.
 */
package com.elvano.sdk.platform.module.regist;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

/**
 * V4s/checkAccount 和 V4s/getUserTypeByMobile 的回复
 */
public class CheckAccountResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "data")
	private AccountStatus accountStatus;

	public AccountStatus getAccountStatus() {
		return accountStatus;
	}
}
