/*
 * Second step of phone registration. onNextStep passes the phone and the returned code key to
 * RegistManager.registerMobileRequest, and going back reopens the phone entry screen with the
 * number carried in the back data.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;

/**
 *输入验证码
 * 
 */
public class RegistCaptchaModel extends SendCodeModel {

	public RegistCaptchaModel(SdkActivity sdkActivity, Intent intent) {
		super(sdkActivity, intent);
		setBtnText("注册并登录");
		setEnableBack(true);
		// The highlighted span starts after the 9-character prefix, so an 11-digit phone covers 9
		// to 20. mPhone must already be set by the superclass at this point.
		setTipText(String.format("正在注册手机账号：%1$s", mPhone), 9, 9 + mPhone.length());
		LogStatsUtils.saveNormal("YZSDK_RegisterPage", "到达注册页", 2);
	}

	@Override
	public void onNextStep(MobileCodeKey codeKey) {
		RegistManager.getInstance().registerMobileRequest(mSdkActivity, mPhone, codeKey.getMobileCodeKey());
	}
	
	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.regist.RegistMobileModel";
	}
	
	@Override
	protected Intent getBackData() {
		Intent data = new Intent(mSdkActivity,SdkActivity.class);
		data.putExtra("mobile", mPhone);
		return data;
	}
}
