/*
 * Checked exception from HttpUtils. A status failure carries only a message such as HTTP 404; the
 * other failures carry their cause.
 */
package com.elvano.android.framework.exception;

/**
 * 请求失败: 网络错误, HTTP 状态 >= 400 或回复无法解析.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
