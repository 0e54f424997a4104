package com.elvano.sdk.platform.callback;

/**
 * 绑定查询/绑定结果回调, 由游戏实现
 */
public interface BindCallback {

	/**
	 * @param info
	 *            账号信息, 账号不存在时为null
	 * @param isBind
	 *            是否已绑定手机
	 */
	void onComplete(BindInfo info, boolean isBind);
}
