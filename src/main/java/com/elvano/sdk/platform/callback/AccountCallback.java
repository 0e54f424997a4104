package com.elvano.sdk.platform.callback;

/**
 * 登录结果回调, 由游戏实现
 */
public interface AccountCallback {

	/**
	 * 登录成功
	 */
	void onLoginSuccess(AuthInfo authInfo);

	/**
	 * 登录失败: code 为 Errors 中的错误码、-1 或服务器状态码
	 */
	void onLoginFailed(int code, String msg);

	/**
	 * 切换账号时, 已登录的账号被注销
	 */
	void onLogoutSuccess();
}
