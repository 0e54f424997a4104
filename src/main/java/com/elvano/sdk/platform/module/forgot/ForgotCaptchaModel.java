/*
 * Adapts the SMS code screen for password recovery. It shows the phone number the code went to and
 * starts in the waiting style because the server has already sent a code. On a passed check it
 * opens the new-password screen, and back returns to account entry with the account kept.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeLayout;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;

/**
 * 找回密码: 输入发到绑定手机的验证码
 */
public class ForgotCaptchaModel extends SendCodeModel {

	private String mAccount;

	public ForgotCaptchaModel(SdkActivity sdkActivity, Intent intent) {
		super(sdkActivity, intent);
		mAccount = intent.getStringExtra("account");
		setBtnText("下一步");
		setEnableBack(true);
		String tip = "验证码已发送至手机：";
		// The highlighted span covers only the phone digits: with the 10-character tip and an
		// 11-digit number, it runs from 10 to 21.
		setTipText(tip + mPhone, tip.length(), tip.length() + mPhone.length());
		mLayout.setVisibility(false);
		// 检测账号时服务器已发送验证码
		mLayout.setButtonStyle(SendCodeLayout.STYLE_WAITING);
	}

	@Override
	public void onNextStep(MobileCodeKey codeKey) {
		ForgotManager.getInstance().forgotSetPwdUI(mSdkActivity, mAccount, codeKey.getMobileCodeKey(),
				ForgotCaptchaModel.class.getName());
		mSdkActivity.finish();
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.forgot.ForgotAccountModel";
	}

	@Override
	protected Intent getBackData() {
		Intent data = new Intent(mSdkActivity, SdkActivity.class);
		data.putExtra("account", mAccount);
		return data;
	}
}
