/*
 * Central registration helper, held as a lazily created singleton, that opens registration screens
 * and sends the account-check and register requests. The UI methods start SdkActivity with a
 * "model" extra that holds the class name of the screen to show. registMobileUI also records where
 * the phone flow was entered from, and later screens read it back through getMobileFrom. Every
 * request method adds the channel only when it is non-empty, calls Tools.completeRequest last and
 * reports through a ProgressRequestCallback.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;

public final class RegistManager {
	/**
	 * Held in a static field after the first getInstance, so mMobileFrom survives across screens.
	 * It stays null until registMobileUI runs and is overwritten by each later call.
	 */
	private static RegistManager instance;
	/** 该值是自行设置的，标识输入手机号从哪里跳转过来 */
	private String mMobileFrom;

	private RegistManager() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static RegistManager getInstance() {
		if (instance == null) {
			instance = new RegistManager();
		}
		return instance;
	}

	public void registAccountUI(Context context) {
		Intent data = new Intent(context, SdkActivity.class);
		data.putExtra("model", "com.elvano.sdk.platform.module.regist.RegistAccountModel");
		// FLAG_ACTIVITY_NEW_TASK lets these methods start the activity from a context that is not
		// an Activity.
		data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(data);
	}

	public void registMobileUI(Context context,String mobile,String mobileFrom) {
		this.mMobileFrom = mobileFrom;
		Intent data = new Intent(context, SdkActivity.class);
		data.putExtra("model", "com.elvano.sdk.platform.module.regist.RegistMobileModel");
		data.putExtra("mobile", mobile);
		data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(data);
	}

	
	public void registCaptchaUI(Context context, String mobile) {
		Intent data = new Intent(context, SdkActivity.class);
		data.putExtra("model", "com.elvano.sdk.platform.module.regist.RegistCaptchaModel");
		data.putExtra("mobile", mobile);
		data.putExtra("type", 1);
		data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(data);
	}

	/** 获取标示输入手机号从哪里跳转过来 */
	public String getMobileFrom(){
		return mMobileFrom;
	}
	
	/**
	 * 注册手机号
	 * 
	 * @param context
	 * @param mobile
	 *            手机号
	 * @param codeKey
	 *            发送短信返回的key
	 */
	public void registerMobileRequest(final Context context, String mobile, String codeKey) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("username", mobile);
		// Phone registration sends type 10 and the code key in place of a password, while the
		// account screen sends type 2.
		requestParams.addBodyParameter("type", "10");
		requestParams.addBodyParameter("mobile_code_key", codeKey);
		requestParams.addBodyParameter("device_id", Tools.getDeviceId(context));

		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			requestParams.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(requestParams);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.gamesdk.example/V4s/register", requestParams, new ProgressRequestCallback<RegistResponse>(context, "正在注册...") {

			@Override
			public void onSuccess(RegistResponse result) {
				super.onSuccess(result);
				// A null result is logged with status 0. On success, login uses the username and
				// password from the server's response, since this request sent no password.
				if (result == null) {
					ToastUtils.show(context, "服务器返回数据异常");
					LogStatsUtils.saveError("YZSDK_RegisterFailed", "注册失败", 0, "服务器返回数据异常", 1);
				} else if (result.isSuccess()) {
					// 登陆请求
					UiManager.getInstance().loginRequest(context, result.getUser().getUsername(), result.getUser().getPassword(), true);
				} else {
					ToastUtils.show(context, result.getDesc());

					// Failures here are logged with source code 2, while the account screen uses
					// 3.
					LogStatsUtils.saveError("YZSDK_RegisterFailed", "注册失败", result.getStatus(), result.getDesc(), 2);
				}
			}

		});
	}

	/**
	 * 检测账号是否存在
	 * 
	 * @param context
	 * @param account
	 * @param listener
	 */
	public void checkAccount(final Context context, String account, final OnRequestListener<AccountStatus> listener) {
		// The listener is called only on a successful response. A null or failed response only
		// shows a toast, so the caller gets no callback in those cases.
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("username", account);
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			requestParams.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(requestParams);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.gamesdk.example/V4s/checkAccount", requestParams, new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {

			@Override
			public void onSuccess(CheckAccountResponse response) {
				super.onSuccess(response);
				if (response == null) {
					ToastUtils.show(context, "服务器返回数据异常");
				} else if (response.isSuccess()) {
					AccountStatus accountStatus = response.getAccountStatus();
					if (listener != null) {
						listener.onSuccess(accountStatus);
					}
				} else {
					ToastUtils.show(context, response.getDesc());
				}
			}
		});
	}
	
	/**
	 * 检测手机账号是否存在
	 * 
	 * @param context
	 * @param mobile
	 * @param listener
	 */
	public void checkMobile(final Context context, String mobile, final OnRequestListener<AccountStatus> listener) {
		RequestParams requestParams = new RequestParams();
		/*
		 * mobile 手机号码 os 手机系统 device_id 设备唯一标识
		 */
		requestParams.addBodyParameter("mobile", mobile);
		// Unlike checkAccount, this lookup also sends the OS version and the device id along with
		// the phone number.
		requestParams.addBodyParameter("os", Tools.getAndroidVerion());
		requestParams.addBodyParameter("device_id", Tools.getDeviceId(context));
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			requestParams.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(requestParams);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.gamesdk.example/V4s/getUserTypeByMobile", requestParams, new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {

			@Override
			public void onSuccess(CheckAccountResponse response) {
				super.onSuccess(response);
				if (response == null) {
					ToastUtils.show(context, "服务器返回数据异常");
				} else if (response.isSuccess()) {
					AccountStatus accountStatus = response.getAccountStatus();
					if (listener != null) {
						listener.onSuccess(accountStatus);
					}
				} else {
					ToastUtils.show(context, response.getDesc());
				}
			}
		});
	}
}
