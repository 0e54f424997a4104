/*
 * Holds an account check result and offers getters only; its fields come from the reply's data
 * object through CheckAccountResponse.
 */
package com.elvano.sdk.platform.module.regist;

/**
 * checkAccount / getUserTypeByMobile 的结果
 */
public class AccountStatus {
	private boolean exist;
	private boolean bind;
	private String mobile;
	/**
	 * 0 手机号未注册, 其他为账号类型
	 */
	private int type;

	public boolean isExist() {
		return exist;
	}

	/**
	 * 已绑定手机
	 */
	public boolean hasBind() {
		return bind;
	}

	public String getMobile() {
		return mobile;
	}

	public int getType() {
		return type;
	}
}
