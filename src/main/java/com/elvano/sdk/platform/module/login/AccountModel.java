/*
 * Builds the account login screen and wires its three actions. Login sends the entered name,
 * password and optional captcha to LoginManager. Register opens the registration flow and closes
 * this activity, and forgot-password opens recovery with no account filled in.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.login.view.AccountLayout;
import com.elvano.sdk.platform.module.regist.RegistManager;

/**
 * 账号登录界面
 */
public class AccountModel extends BaseModel {
	private AccountLayout mLayout;

	/**
	 * The error listener is read when a click happens, not here, so its later declaration does not
	 * matter.
	 */
	private AccountLayout.onLoginListener mOnLoginListener = new AccountLayout.onLoginListener() {

		@Override
		public void onClick(String name, String password, String captcha, String key) {
			LoginManager.getInstance().loginRequest(mSdkActivity, name, password, captcha, key, mOnLoginErrorListener);
		}
	};
	/**
	 * Any other status leaves the screen unchanged.
	 */
	private onLoginErrorListener mOnLoginErrorListener = new onLoginErrorListener() {

		@Override
		public void onError(int status, String captchaKey) {
			// 19: 服务器要求输入图形验证码
			if (status == 19) {
				mLayout.showCaptcha(captchaKey);
			}
		}
	};
	private View.OnClickListener mRegisterListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 注册页返回时重新打开本页
			RegistManager.getInstance().registAccountUI(mSdkActivity);
			// Finishing after starting the registration screen takes this page off the stack
			// instead of leaving it behind.
			mSdkActivity.finish();
		}
	};
	private View.OnClickListener mForgetPswListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Null passes no account, unlike MobileModel, which passes its number.
			ForgotManager.getInstance().forgotAccountUI(mSdkActivity, null);
		}
	};

	public AccountModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		mLayout = new AccountLayout(activity);
		mSdkActivity.setContentView(mLayout);
		mLayout.setOnLoginListener(mOnLoginListener);
		mLayout.setOnRegisterListener(mRegisterListener);
		mLayout.setForgetPswListener(mForgetPswListener);
	}

	@Override
	protected String getBackModel() {
		// Back goes to whatever model name LoginManager.getAccountFrom returns, not to a fixed
		// page.
		return LoginManager.getInstance().getAccountFrom();
	}
}
