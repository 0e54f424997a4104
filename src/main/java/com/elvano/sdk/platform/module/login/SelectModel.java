/*
 * Drives the login selection screen. It builds a SelectLayout and wires its buttons to account
 * login, guest login, mobile registration, WeChat login and QQ login, passing each choice to
 * LoginManager or RegistManager. For QQ, the click creates a Tencent instance on first use from
 * the QQ config's app_id. It then shows a loading dialog, and the shared IUiListener dismisses it
 * and passes the access token to verifyExt as "qquser". That result only arrives if
 * onActivityResult is forwarded here. WeChat login returns through the static WXLogin, which uses
 * the activity stored by the latest constructor.
 */
package com.elvano.sdk.platform.module.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.LoadingDialog;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.init.InitManager;
import com.elvano.sdk.platform.module.login.view.SelectLayout;
import com.elvano.sdk.platform.module.regist.RegistManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectModel extends BaseModel {
	/**
	 * Static, so it is shared by every instance and readable from WXLogin; each new SelectModel
	 * overwrites it.
	 */
	private static Activity mActivity;
	private boolean hasGuest = true;
	private LoadingDialog mDialog;
	private SelectLayout mLayout;

	public SelectModel(SdkActivity mActivity, Intent intent) {
		this.mActivity = mActivity;
		mSdkActivity = mActivity;
		// Holds the negation of LoginManager.hasGuest, so the layout receives "1" when that call
		// returns false and "0" when it returns true.
		this.hasGuest = (!LoginManager.getInstance().hasGuest(mSdkActivity));
		mLayout = new SelectLayout(mActivity, hasGuest ? "1" : "0");
		String mSelectFrom = LoginManager.getInstance().getSelectFrom();
		// A non-empty select-from value means there is a screen to go back to; getBackModel
		// returns the same value.
		if (!TextUtils.isEmpty(mSelectFrom)) {
			mLayout.setEnableBack(true);
		}
		mSdkActivity.setContentView(mLayout);
		mLayout.setLoginListener(mLoginListener);
		mLayout.setGuestLoginListener(mGuestLoginListener);
		mLayout.setMobileLoginListener(mMobileLoginListener);
		mLayout.setExtWXLoginListener(mExtWXLoginListener);
		mLayout.setExtQQLoginListener(mExtQQLoginListener);
		GameConfig config = SdkManager.getInstance().getConfig();
		if (config != null) {
			mLayout.setEnableGuest(config.enableGuest());
		}
	}

	/**
	 * 腾讯QQ登录
	 */
	private Tencent mTencent;
	private View.OnClickListener mMobileLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes this class's name, the same string the account button passes, then finishes
			// the current activity.
			RegistManager.getInstance().registMobileUI(mSdkActivity, null, "com.elvano.sdk.platform.module.login.SelectModel");
			mSdkActivity.finish();
		}
	};
	private View.OnClickListener mLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginManager.getInstance().accountUi(mSdkActivity, "com.elvano.sdk.platform.module.login.SelectModel");
		}
	};
	private View.OnClickListener mGuestLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginManager.getInstance().guestLogin(mSdkActivity, null);

		}
	};
	/**
	 * 扩展微信登录
	 */
	private View.OnClickListener mExtWXLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Starts the app package's own wxapi.WXEntryActivity; the wxFlag extra is set on every
			// launch from this button.
			intent.setClassName(mSdkActivity, mSdkActivity.getPackageName() + ".wxapi.WXEntryActivity");
			intent.putExtra("wxFlag", true);
			mSdkActivity.startActivity(intent);
		}
	};
	/**
	 * 扩展腾讯QQ登录
	 */
	private View.OnClickListener mExtQQLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			InitConfig info = SdkConfig.getInstance().getLoginQQConfig();
			if (info == null) {
				ToastUtils.show(mSdkActivity, "获取QQ配置失败");
				return;
			}
			// The Tencent instance is built once and reused on later clicks. If the config value
			// is not JSON or lacks app_id, qqid stays null, so the user gets a toast and no
			// instance is made.
			if (mTencent == null) {
				String qqid = null;
				try {
					JSONObject json = new JSONObject(info.getValue());
					qqid = json.getString("app_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(qqid)) {
					ToastUtils.show(mSdkActivity, "获取QQ参数失败");
					return;
				}
				mTencent = Tencent.createInstance(qqid, mSdkActivity.getApplicationContext());
			}
			// The dialog is not cancelable, so only the error, complete and cancel callbacks below
			// close it.
			showDialog("加载中...");
			mTencent.login(mSdkActivity, "get_user_info,get_simple_userinfo", loginListener);
		}
	};
	private IUiListener loginListener = new IUiListener() {

		@Override
		public void onError(UiError error) {
			dissmissDialog();
			LogUtils.e("code:" + error.errorCode + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
			ToastUtils.show(mSdkActivity, "调用QQ登录错误");
		}

		@Override
		public void onComplete(Object response) {
			dissmissDialog();
			LogUtils.e("onComplete");
			JSONObject json = new JSONObject();
			try {
				// If the response cannot be parsed or has no access_token, the exception is only
				// printed and verifyExt still receives an empty JSON object.
				JSONObject obj = new JSONObject(response.toString());
				json.put("access_token", obj.get("access_token"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LoginManager.getInstance().verifyExt(mSdkActivity, json.toString(), "qquser");
		}

		@Override
		public void onCancel() {
			dissmissDialog();
			LogUtils.e("onCancel");
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the activity result to the Tencent SDK; this is how the QQ login result reaches
		// loginListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}

	/**
	 * Wraps the WeChat code and state in JSON and verifies them as "wxuser". With no stored
	 * activity it only shows a toast through the init context, when that context exists.
	 */
	public static void WXLogin(String code, String state) {
		if (mActivity == null) {
			if (InitManager.getInstance().getConext() != null) {
				ToastUtils.show(InitManager.getInstance().getConext(), "登录失败，请重试");
			}
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("state", state);
			LoginManager.getInstance().verifyExt(mActivity, json.toString(), "wxuser");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载动画
	 * @param mLoaddingText
	 */
	private void showDialog(String mLoaddingText) {
		// A dialog that is already showing just gets new text; otherwise a fresh one is built, and
		// it is not shown while the activity is finishing.
		if (mSdkActivity instanceof Activity) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setText(mLoaddingText);
			} else {
				mDialog = new LoadingDialog(mSdkActivity);
				mDialog.setCancelable(false);
				mDialog.setText(mLoaddingText);
				if (!mSdkActivity.isFinishing())
					mDialog.show();
			}
		}
	}

	/**
	 * Skips the dismiss while the activity is finishing, and prints any exception instead of
	 * throwing, so callbacks can call it freely.
	 */
	protected void dissmissDialog() {
		try {
			if (mSdkActivity instanceof Activity) {
				if (mSdkActivity != null && !mSdkActivity.isFinishing() && mDialog != null) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getBackModel() {
		return LoginManager.getInstance().getSelectFrom();
	}
}
