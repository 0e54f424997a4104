package com.elvano.sdk.platform.module.login;

/**
 * 账号/手机登录失败时通知界面(如显示图形验证码)
 */
public interface onLoginErrorListener {

	/**
	 * @param status
	 *            服务器返回的状态码
	 * @param captchaKey
	 *            本次登录发送的图形验证码key
	 */
	void onError(int status, String captchaKey);
}
