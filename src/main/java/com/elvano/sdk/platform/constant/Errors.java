package com.elvano.sdk.platform.constant;

/**
 * AccountCallback.onLoginFailed / InitCallback.onInitFailed 的错误码
 */
public class Errors {
	/** 数据/数据库错误 */
	public static final int DATA = -2;
	/** 网络错误 */
	public static final int NETWORK = -3;
}
