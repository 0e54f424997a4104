/*
 * Sends blocking HTTP requests and converts the reply to a requested Java type. sendSync resolves
 * the final URL through getUrl, then writes a form body for POST or appends a query string for
 * GET. It reads the whole reply into memory and returns bytes, text or a Gson-parsed object.
 * Connection errors, HTTP status 400 and above, and unparsable JSON all come out as HttpException.
 * The timeout is the only state an instance keeps.
 */
package com.elvano.android.framework;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.json.annotation.JSONField;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;

/**
 * 同步 HTTP (HttpURLConnection). 设置了系统属性 elvano.server 时, 所有请求都发往该地址 (见 getUrl).
 */
public class HttpUtils {

	/**
	 * 键名为 @JSONField 的 name, 否则为字段名; 静态和 transient 字段不参与
	 */
	static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
		@Override
		public String translateName(Field f) {
			JSONField field = f.getAnnotation(JSONField.class);
			return field != null ? field.name() : f.getName();
		}
	}).create();

	/**
	 * Applies to both connecting and reading; 15000 ms is 15 seconds.
	 */
	private int mTimeout = 15000;

	/**
	 * 之后请求的连接和读取超时 (毫秒)
	 */
	public HttpUtils configTimeout(int timeout) {
		mTimeout = timeout;
		return this;
	}

	public <T> T sendSync(HttpRequest.HttpMethod method, String url, Class<T> type) throws HttpException {
		return sendSync(method, url, null, type);
	}

	/**
	 * POST 以表单发送 params, GET 把 params 接在 URL 后. 回复按 type 读取: String 为文本, byte[] 为字节,
	 * 其他类型按 JSON 解析.
	 */
	@SuppressWarnings("unchecked")
	public <T> T sendSync(HttpRequest.HttpMethod method, String url, RequestParams params, Class<T> type)
			throws HttpException {
		boolean post = method == HttpRequest.HttpMethod.POST;
		if (!post && params != null) {
			// params.toString("?") begins with ?, so url should not already carry a query. With no
			// fields it appends nothing.
			url += params.toString("?");
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getUrl(url)).openConnection();
			conn.setConnectTimeout(mTimeout);
			conn.setReadTimeout(mTimeout);
			conn.setRequestMethod(method.name());
			if (post) {
				// A POST with no params still sends an empty body.
				byte[] body = (params == null ? "" : params.toString("")).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Status 400 and above fail before the body is read, so an error body is never
			// returned.
			if (code >= 400) {
				throw new HttpException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			if (type == byte[].class) {
				return (T) bytes.toByteArray();
			}
			// Text is always decoded as UTF-8, whatever charset the reply declares.
			String text = bytes.toString("UTF-8");
			if (type == String.class) {
				return (T) text;
			}
			return GSON.fromJson(text, type);
		} catch (IOException e) {
			throw new HttpException(e);
		} catch (JsonParseException e) {
			throw new HttpException(e);
		} finally {
			// disconnect runs on success and failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 设置了系统属性 elvano.server (如 http://127.0.0.1:18080) 时, 用它替换 url 的 scheme://host[:port],
	 * 保留路径和查询; 未设置时原样返回.
	 */
	public static String getUrl(String url) {
		String server = System.getProperty("elvano.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
	}
}
