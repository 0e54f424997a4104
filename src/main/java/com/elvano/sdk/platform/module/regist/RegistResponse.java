/*
 * Reply wrapper whose JSON data object is read into a User; getUser returns null until a reply has
 * been parsed into it.
 */
package com.elvano.sdk.platform.module.regist;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

/**
 * V4s/register 的回复: 新账号的用户名和密码
 */
public class RegistResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "data")
	private User user;

	public User getUser() {
		return user;
	}
}
