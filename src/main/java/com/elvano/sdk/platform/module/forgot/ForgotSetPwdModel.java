/*
 * Shows the new-password screen and, on submit, sends the entered password with the account and
 * code key from the starting intent to ForgotManager.resetPassword.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.forgot.view.ForgotSetPwdLayout;

/**
 * 设置新密码, "from" 为打开此页的界面类名
 */
public class ForgotSetPwdModel extends BaseModel {

	public ForgotSetPwdModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		// Read once here and captured by the listener, so every submit on this screen uses the
		// same account and code key.
		final String account = intent.getStringExtra("account");
		final String codeKey = intent.getStringExtra("mobile_code_key");
		ForgotSetPwdLayout layout = new ForgotSetPwdLayout(activity, intent.getStringExtra("from"));
		layout.setTipMobile(account);
		mSdkActivity.setContentView(layout);
		ForgotSetPwdLayout.onButtonClickListener listener = new ForgotSetPwdLayout.onButtonClickListener() {
			@Override
			public void onClick(String value) {
				ForgotManager.getInstance().resetPassword(mSdkActivity, account, value, codeKey);
			}
		};
		// The same listener goes to both hooks, so either way of submitting ends in the same reset
		// call.
		layout.setActionListener(listener);
		layout.setOnButtonClickLitener(listener);
	}
}
