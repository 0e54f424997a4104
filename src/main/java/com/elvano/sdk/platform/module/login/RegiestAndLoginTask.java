/*
 * Registers a guest account for this device and, when the server accepts it, passes the new user
 * to LoginManager.guestLoginRequest to log in. A server refusal shows a toast, is logged through
 * LogStatsUtils and reaches the callback. A network failure reaches the callback with
 * Errors.NETWORK. The callback may be null.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.module.regist.RegistResponse;

/**
 * 注册游客账号, 成功后以游客方式登录
 */
public class RegiestAndLoginTask {

	public void registerAndLogin(final Context context, final AccountCallback callback) {
		RequestParams requestParams = new RequestParams();
		// Only the type, the device id and an optional channel id are sent; no name or password.
		requestParams.addBodyParameter("type", "0");
		requestParams.addBodyParameter("device_id", Tools.getDeviceId(context));

		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			requestParams.addBodyParameter("channel_id", channelId);
		}
		// Called after every field is in place, the same order InitManager uses.
		Tools.completeRequest(requestParams);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.gamesdk.example/V4s/register", requestParams, new ProgressRequestCallback<RegistResponse>(context, "正在注册...") {

			@Override
			public void onSuccess(RegistResponse result) {
				super.onSuccess(result);
				// On success the callback is handed on to guestLoginRequest instead of being
				// called here.
				if (result.isSuccess()) {
					// 游客登录: 保存到数据库和SD卡
					LoginManager.getInstance().guestLoginRequest(context, result.getUser(), callback);
				} else {
					ToastUtils.show(context, result.getDesc());
					LogStatsUtils.saveError("YZSDK_RegisterFailed", "注册失败", result.getStatus(), result.getDesc(), 1);
					if (callback != null) {
						callback.onLoginFailed(result.getStatus(), result.getDesc());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				if (callback != null) {
					// The message comes from the exception through Tools.getExceptionMsg, not from
					// msg; the log entry below uses status 0 and a fixed text.
					callback.onLoginFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
				}
				LogStatsUtils.saveError("YZSDK_RegisterFailed", "注册失败", 0, "网络连接失败", 1);
			}
		});
	}
}
