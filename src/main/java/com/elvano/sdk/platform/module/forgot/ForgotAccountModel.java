/*
 * Shows the account-entry step of password recovery, prefilled from the "account" extra so that
 * going back from the code screen keeps the name the user typed. Both the keyboard Next action and
 * the button pass the text to ForgotManager.checkAccount, which opens the following screen.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.forgot.view.ForgotAccountLayout;

/**
 * 找回密码: 输入账号
 */
public class ForgotAccountModel extends BaseModel {

	private ForgotAccountLayout.CheckAccountListener mListener = new ForgotAccountLayout.CheckAccountListener() {
		@Override
		public void onClick(String account) {
			ForgotManager.getInstance().checkAccount(mSdkActivity, account);
		}
	};

	public ForgotAccountModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		ForgotAccountLayout layout = new ForgotAccountLayout(activity);
		layout.setEditText(intent.getStringExtra("account"));
		mSdkActivity.setContentView(layout);
		layout.setAction(EditorInfo.IME_ACTION_NEXT, mListener);
		layout.setCheckAccountListener(mListener);
	}
}
