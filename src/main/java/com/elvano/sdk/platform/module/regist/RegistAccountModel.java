/*
 * Drives the username registration screen. The constructor installs a RegisterLayout as the
 * activity content and wires its protocol and register callbacks. A register tap first asks
 * RegistManager.checkAccount whether the name is taken, and only a free name reaches register.
 * register posts the account with a hashed password and, on success, logs in through UiManager
 * with the entered name and plain password.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.view.RegisterLayout;

/**
 * 注册账号界面
 * 
 */
public class RegistAccountModel extends BaseModel {
	/**
	 * Opens the registration protocol page taken from SdkConfig. When no protocol config is
	 * present, the tap does nothing.
	 */
	private View.OnClickListener mProtocalListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InitConfig protocalConfig = SdkConfig.getInstance().getRegisterProtocalConfig();
			if (protocalConfig != null) {
				UiManager.getInstance().loadWeb(mSdkActivity, protocalConfig.getValue());
			}
		}
	};
	/**
	 * The entered name, password, captcha and captcha key are passed unchanged into register, but
	 * only after the name check reports that the account does not exist.
	 */
	private RegisterLayout.onRegisterListener mRegisterListener = new RegisterLayout.onRegisterListener() {

		@Override
		public void onClick(final String name, final String password, final String captcha, final String captchaKey) {
			RegistManager.getInstance().checkAccount(mSdkActivity, name, new OnRequestListener<AccountStatus>() {
				@Override
				public void onSuccess(AccountStatus accountStatus) {
					if (!accountStatus.isExist()) {
						register(name, password, captcha, captchaKey);
					} else {
						ToastUtils.show(mSdkActivity, "账号已存在");
					}
				}
			});
		}

	};
	private RegisterLayout mLayout;

	public RegistAccountModel(SdkActivity sdkActivity, Intent intent) {
		this.mSdkActivity = sdkActivity;
		mLayout = new RegisterLayout(sdkActivity);
		mSdkActivity.setContentView(mLayout);
		// 设置注册协议跳转
		mLayout.setOnProtocalListener(mProtocalListener);
		mLayout.setActionListener(mSdkActivity, mRegisterListener);
		// 设置注册按钮监听
		mLayout.setOnRegisterListener(mRegisterListener);

		// Logs page arrival with code 3. The phone captcha page logs the same event with code 2.
		LogStatsUtils.saveNormal("YZSDK_RegisterPage", "到达注册页", 3);
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.login.AccountModel";
	}

	/** 注册 */
	private void register(final String name, final String password, final String captcha, final String captchaKey) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("username", name);
		// The server receives only the CryptUtils MD5 value of the password. The plain value is
		// kept for the login call that follows a success.
		requestParams.addBodyParameter("password", CryptUtils.getMD5(password));
		requestParams.addBodyParameter("type", "2");
		// Captcha fields are sent only when non-empty, so an attempt made without a captcha omits
		// them entirely.
		if (!TextUtils.isEmpty(captcha)) {
			requestParams.addBodyParameter("captcha", captcha);
		}
		if (!TextUtils.isEmpty(captchaKey)) {
			requestParams.addBodyParameter("captcha_key", captchaKey);
		}

		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			requestParams.addBodyParameter("channel_id", channelId);
		}
		requestParams.addBodyParameter("device_id", Tools.getDeviceId(mSdkActivity));
		// Called after every body field is added, the same order used by each request in
		// RegistManager.
		Tools.completeRequest(requestParams);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.gamesdk.example/V4s/register", requestParams, new ProgressRequestCallback<RegistResponse>(mSdkActivity, "正在注册...") {

			@Override
			public void onSuccess(RegistResponse result) {
				super.onSuccess(result);
				// A null result counts as a server data error and is logged with status 0.
				if (result == null) {
					ToastUtils.show(mSdkActivity, "服务器返回数据异常");
					LogStatsUtils.saveError("YZSDK_RegisterFailed", "注册失败", 0, "服务器返回数据异常", 1);
				} else if (result.isSuccess()) {
					// 登陆请求
					UiManager.getInstance().loginRequest(mSdkActivity, name, password, true);
				} else {
					// On a rejected registration the layout is asked to show a captcha for this
					// attempt's key, and then the server's description is shown as a toast.
					mLayout.showCaptcha(captchaKey);
					ToastUtils.show(mSdkActivity, result.getDesc());
					LogStatsUtils.saveError("YZSDK_RegisterFailed", "注册失败", result.getStatus(), result.getDesc(), 3);
				}
			}
		});
	}
}
