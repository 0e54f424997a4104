/*
 * Keeps form fields as name/value pairs in insertion order, repeated names allowed, and renders
 * them as a query string or form body. HttpUtils passes ? for GET and an empty separator for POST.
 */
package com.elvano.android.framework.http;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单字段, 按加入的顺序 (签名依赖这个顺序).
 */
public class RequestParams {

	private final List<String[]> mParams = new ArrayList<String[]>();

	/**
	 * value 为 null 时按空串发送
	 */
	public void addBodyParameter(String name, String value) {
		mParams.add(new String[] { name, value == null ? "" : value });
	}

	/**
	 * URL 编码的字段, 以 separator 开头 (如 "?" 或 "&"); 没有字段时为 ""
	 */
	public String toString(String separator) {
		return join(separator, true);
	}

	/**
	 * 未编码的字段, 供日志阅读
	 */
	@Override
	public String toString() {
		return join("?", false);
	}

	private String join(String separator, boolean encode) {
		StringBuilder sb = new StringBuilder();
		for (String[] param : mParams) {
			// Only the first pair gets the separator, the rest get &. For example, a=1 and b="x y"
			// with "?" give ?a=1&b=x%20y.
			sb.append(sb.length() == 0 ? separator : "&");
			sb.append(encode ? Uri.encode(param[0]) : param[0]).append('=');
			sb.append(encode ? Uri.encode(param[1]) : param[1]);
		}
		return sb.toString();
	}
}
