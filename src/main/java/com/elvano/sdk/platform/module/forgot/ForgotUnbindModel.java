/*
 * Shows the screen for an account with no bound phone: it displays the account from the intent and
 * a button labelled with the support number from SdkConfig, and tapping the button opens the
 * dialer with that number.
 */
package com.elvano.sdk.platform.module.forgot;

import android.content.Intent;
import android.net.Uri;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.forgot.view.ForgotUnbindLayout;

/**
 * 账号未绑定手机号: 提示联系客服, 按钮拨打客服电话
 */
public class ForgotUnbindModel extends BaseModel {

	public ForgotUnbindModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		InitConfig kfTel = SdkConfig.getInstance().getConfig(ConfigResponse.KFTEL);
		// With no KFTEL entry in the config the number is empty, so the button shows no number and
		// the dialer opens with "tel:" and nothing after it.
		final String phone = kfTel == null ? "" : kfTel.getValue();
		ForgotUnbindLayout layout = new ForgotUnbindLayout(activity);
		layout.setTipAccount(intent.getStringExtra("account"));
		layout.setBtnCall(phone);
		layout.setCallListener(new ForgotUnbindLayout.onCallListener() {
			@Override
			public void onClick() {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				mSdkActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
		mSdkActivity.setContentView(layout);
	}
}
