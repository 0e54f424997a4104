/*
 * Opens each recovery screen by launching SdkActivity with the model's class name and a shared set
 * of extras. It also runs two network steps: the account check, which routes to the code screen or
 * the no-phone screen, and the final password reset.
 */
package com.elvano.sdk.platform.module.forgot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeManager;
import com.elvano.sdk.platform.module.regist.AccountStatus;

/**
 * 找回密码流程: 输入账号 -> 短信验证码 -> 设置新密码; 账号未绑定手机时提示联系客服
 */
public final class ForgotManager {
	/** 找回密码的短信类型 */
	public static final int SMS_TYPE = 3;

	private static ForgotManager instance;

	private ForgotManager() {

	}

	/**
	 * Creates the single instance lazily; the method is synchronized so that concurrent first
	 * calls share one object.
	 */
	public synchronized static ForgotManager getInstance() {
		if (instance == null) {
			instance = new ForgotManager();
		}
		return instance;
	}

	/** 输入账号页, account 可为 null */
	public void forgotAccountUI(Context context, String account) {
		startUI(context, "ForgotAccountModel", account, null, null, null);
	}

	/** 账号未绑定手机号的提示页 */
	public void forgotNoBindUI(Context context, String account) {
		startUI(context, "ForgotUnbindModel", account, null, null, null);
	}

	/** 短信验证码页 */
	public void forgotCaptchaUI(Context context, String account, String mobile) {
		startUI(context, "ForgotCaptchaModel", account, mobile, null, null);
	}

	/**
	 * 设置新密码页
	 * 
	 * @param from
	 *            打开此页的界面类名, 决定统计类型
	 */
	public void forgotSetPwdUI(Context context, String account, String codeKey, String from) {
		startUI(context, "ForgotSetPwdModel", account, null, codeKey, from);
	}

	private void startUI(Context context, String model, String account, String mobile, String codeKey, String from) {
		Intent data = new Intent(context, SdkActivity.class);
		// Callers pass only the simple class name and the package prefix is added here, so every
		// model opened this way must live in this package.
		data.putExtra("model", "com.elvano.sdk.platform.module.forgot." + model);
		data.putExtra("account", account);
		data.putExtra("mobile", mobile);
		// Every screen receives the same set of extras, with unused ones left null, and type is
		// always SMS_TYPE, so SendCodeModel subclasses read 3.
		data.putExtra("type", SMS_TYPE);
		data.putExtra("mobile_code_key", codeKey);
		data.putExtra("from", from);
		// NEW_TASK lets any Context start the screen, not only an Activity.
		data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(data);
	}

	/**
	 * 检测账号, 服务器同时向绑定的手机发送验证码; 绑定了手机跳验证码页, 否则跳未绑定提示页
	 */
	public void checkAccount(final Activity activity, final String account) {
		SendCodeManager.getInstance().checkAccount(activity, account, new OnRequestListener<AccountStatus>() {
			@Override
			public void onSuccess(AccountStatus status) {
				// A missing account only shows a toast and keeps the current screen open, so the
				// user can edit the name.
				if (!status.isExist()) {
					ToastUtils.show(activity, "账号不存在");
					return;
				}
				if (status.hasBind()) {
					forgotCaptchaUI(activity, account, status.getMobile());
				} else {
					forgotNoBindUI(activity, account);
				}
				// In either branch, the current screen closes only after the next one has been
				// started.
				activity.finish();
			}
		});
	}

	/**
	 * 重置密码
	 * 
	 * @param codeKey
	 *            验证码校验后返回的key
	 */
	public void resetPassword(final Activity activity, String account, String password, String codeKey) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", account);
		// The server receives the MD5 digest of the new password from CryptUtils, never the typed
		// text.
		params.addBodyParameter("password", CryptUtils.getMD5(password));
		params.addBodyParameter("mobile_code_key", codeKey);
		String channelId = SdkManager.getInstance().getConfig().getChannel();
		if (!TextUtils.isEmpty(channelId)) {
			params.addBodyParameter("channel_id", channelId);
		}
		Tools.completeRequest(params);
		new YZHttp().send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/resetPassword", params, new ProgressRequestCallback<BaseResponse>(activity, "正在修改密码...") {

			@Override
			public void onSuccess(BaseResponse result) {
				// The base callback's handling runs first, before the result is examined.
				super.onSuccess(result);
				// A null result means the reply could not be used. A failure shows the server's
				// description and keeps the screen open for another try, while success closes it.
				if (result == null) {
					ToastUtils.show(activity, "服务器返回数据异常");
				} else if (result.isSuccess()) {
					ToastUtils.show(activity, "密码修改成功，请使用新密码登录");
					activity.finish();
				} else {
					ToastUtils.show(activity, result.getDesc());
				}
			}
		});
	}
}
