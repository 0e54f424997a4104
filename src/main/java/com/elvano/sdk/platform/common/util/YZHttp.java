/*
 * Sends each request from a new thread through the framework's synchronous sender and posts the
 * outcome to the main looper, so the callback may touch views. The reply class is taken from the
 * callback's generic superclass. The callback must therefore be a subclass that names T, such as
 * an anonymous one. A plain ProgressRequestCallback has no parameterized superclass, so the cast
 * throws ClassCastException.
 */
package com.elvano.sdk.platform.common.util;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;

import java.lang.reflect.ParameterizedType;

/**
 * 异步请求: 在后台线程发送, 在主线程回调.
 */
public class YZHttp {

	/**
	 * 回复解析为回调的类型参数 T (调用方以匿名子类给出); 成功时 onSuccess 得到非null的结果, 否则 onFailure.
	 */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final ProgressRequestCallback<T> callback) {
		ParameterizedType superType = (ParameterizedType) callback.getClass().getGenericSuperclass();
		final Class<T> type = (Class<T>) superType.getActualTypeArguments()[0];
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				HttpException error = null;
				try {
					result = new HttpUtils().sendSync(method, url, params, type);
				} catch (HttpException e) {
					error = e;
				}
				// A null result without an exception is still turned into a failure, which is why
				// onSuccess never receives null.
				if (result == null && error == null) {
					error = new HttpException("服务器返回数据异常");
				}
				final T reply = result;
				final HttpException failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callback.onSuccess(reply);
						} else {
							callback.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}).start();
	}
}
