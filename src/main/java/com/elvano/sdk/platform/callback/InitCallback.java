/*
 * Interface the game implements to learn whether initialisation succeeded.
 */
package com.elvano.sdk.platform.callback;

/**
 * 初始化结果回调, 由游戏实现
 */
public interface InitCallback {

	void onInitSuccess();

	/**
	 * @param code
	 *            服务器状态码, 网络失败时为 Errors.NETWORK
	 */
	void onInitFailed(int code, String msg);
}
