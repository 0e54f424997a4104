/*
 * Login screen for an already registered phone number, taken with its type from the intent. The
 * user can request an SMS code and log in with it, or log in with a password. The SMS path first
 * checks the code with SendCodeManager to get a mobile code key. Both paths report captcha demands
 * back so the layout can show one, and back returns to RegistMobileModel carrying the number.
 */
package com.elvano.sdk.platform.module.login;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeManager;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.login.view.MobileLayout;

/**
 * 已注册手机号登录: 短信验证码或密码
 */
public class MobileModel extends BaseModel {
	private MobileLayout mLayout;
	private String mMobile;
	/**
	 * Read from "mobile_type", with 0 when absent, and sent unchanged to both the code request and
	 * the code check.
	 */
	private int mType;
	/** 发送验证码时的uuid, 校验验证码时带上 */
	private String mUuid;

	private View.OnClickListener mRequestListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// On success the uuid is kept for the later check and the button switches to its
			// waiting style; no failure handler is given here.
			SendCodeManager.getInstance().requestVerifyCode(mSdkActivity, mMobile, mType, new OnRequestListener<String>() {

				@Override
				public void onSuccess(String uuid) {
					// Stays null until a request succeeds, and the check sends whatever is stored
					// here at that moment.
					mUuid = uuid;
					mLayout.setButtonStyle(MobileLayout.STYLE_WAITING);
				}
			});
		}
	};
	private onLoginErrorListener mOnLoginErrorListener = new onLoginErrorListener() {

		@Override
		public void onError(int status, String captchaKey) {
			// 19: 服务器要求输入图形验证码
			if (status == 19) {
				mLayout.showCaptcha(captchaKey);
			}
		}
	};
	private MobileLayout.onLoginListener mOnLoginListener = new MobileLayout.onLoginListener() {

		@Override
		public void onClick(String msg, int type, String captcha, String captchaKey) {
			// Type 1 is the SMS path; any other value is treated as password login, with msg as
			// the password.
			if (type == 1) {
				// 短信登录: 先校验验证码, 再用返回的key登录
				SendCodeManager.getInstance().checkCaptcha(mSdkActivity, mMobile, mType, msg, mUuid, null, new OnRequestListener<MobileCodeKey>() {

					@Override
					public void onSuccess(MobileCodeKey data) {
						// The mobile code key from the check, not the SMS code itself, goes to the
						// login call.
						LoginManager.getInstance().mobileLoginRequest(mSdkActivity, mMobile, data.getMobileCodeKey(), mOnLoginErrorListener);
					}
				});
			} else {
				// The number itself is used as the login name.
				LoginManager.getInstance().loginRequest(mSdkActivity, mMobile, msg, captcha, captchaKey, true, mOnLoginErrorListener);
			}
		}
	};
	private View.OnClickListener mForgetPswListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ForgotManager.getInstance().forgotAccountUI(mSdkActivity, mMobile);
		}
	};

	public MobileModel(SdkActivity activity, Intent intent) {
		mSdkActivity = activity;
		mMobile = intent.getStringExtra("mobile");
		mType = intent.getIntExtra("mobile_type", 0);
		mLayout = new MobileLayout(activity);
		mLayout.setTipText(mMobile);
		mSdkActivity.setContentView(mLayout);
		mLayout.setOnRequestListener(mRequestListener);
		mLayout.setOnLoginListener(mOnLoginListener);
		// One listener serves the button and both action hooks, so every way of submitting takes
		// the same branch on type.
		mLayout.setSmsActionListener(mSdkActivity, mOnLoginListener);
		mLayout.setPwdActionListener(mSdkActivity, mOnLoginListener);
		mLayout.setForgetPswListener(mForgetPswListener);
	}

	@Override
	protected String getBackModel() {
		return "com.elvano.sdk.platform.module.regist.RegistMobileModel";
	}

	@Override
	protected Intent getBackData() {
		// The number travels with the back navigation, so the previous model receives the same
		// number.
		Intent data = new Intent(mSdkActivity, SdkActivity.class);
		data.putExtra("mobile", mMobile);
		return data;
	}
}
