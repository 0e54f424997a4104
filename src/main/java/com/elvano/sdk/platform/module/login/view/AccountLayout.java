/*
 * Builds the account-password login form and reports submissions through onLoginListener.
 * createLayout stacks account input, password input, captcha, login button and bottom links
 * vertically. It wires three submit paths: the button, the password field's editor action when no
 * captcha is visible, and the captcha field's editor action. Each path runs inputLegitimate first,
 * which shows a toast and logs a stats error for the first rule that fails. Callers set the
 * listeners after construction and call showCaptcha when a captcha is required.
 */
package com.elvano.sdk.platform.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BottomLayout;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class AccountLayout extends SimpleLayout {
	private InputLayout mLoginLayout;
	private InputLayout mPasswordLayout;
	private CaptchaLayout mCaptchaLayout;
	private BtnLayout mBtnLayout;
	private BottomLayout mBottomLayout;
	private onLoginListener mOnLoginListener;

	public AccountLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(final Context context, String... extData) {
		setEnableBack(true);
		mLoginLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
		mLoginLayout.addLogoView(context, "yzsdk_icon/head");
		mLoginLayout.addDeleteView(context);
		mLoginLayout.setHint("请输入游族账号");
		// The account field is set to lower-case its input, which matches the lower-case rule in
		// inputLegitimate.
		mLoginLayout.toLowerCase(true);
		mPasswordLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
		mPasswordLayout.addLogoView(context, "yzsdk_icon/lock");
		mPasswordLayout.setHint("请输入登录密码");
		mPasswordLayout.setPassword(true);
		mPasswordLayout.addDeleteView(context);
		mCaptchaLayout = new CaptchaLayout(context);
		mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
		mBtnLayout = new BtnLayout(context, 0, 0, 1);
		mBtnLayout.setLeftText("登录");
		mBtnLayout.setVisible(true, false);
		mBtnLayout.setLeftButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the two editor-action paths, the button also requires
				// mCaptchaLayout.isCorrect() before validating and reporting.
				if (mCaptchaLayout.isCorrect()) {
					if (mOnLoginListener != null) {
						if (inputLegitimate()) {
							mOnLoginListener.onClick(mLoginLayout.getText(),
									mPasswordLayout.getText(),
									mCaptchaLayout.getText(),
									mCaptchaLayout.getCaptchaKey());
						}
					}
				}
			}
		});
		mLoginLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mLoginLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Moves focus to the password field on Next or on a hardware Enter (IME_NULL). It
				// returns true, so the event is consumed whatever the action.
				if (EditorInfo.IME_ACTION_NEXT == actionId || actionId == EditorInfo.IME_NULL) {
					mLoginLayout.getEditText().clearFocus();
					mPasswordLayout.getEditText().requestFocus();
				}
				return true;
			}
		});
		mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mPasswordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Runs on any editor action, because actionId is not checked. A visible captcha
				// takes focus instead of submitting; otherwise the keyboard is hidden and the form
				// is validated and submitted.
				if (mCaptchaLayout.isShown()) {
					mPasswordLayout.getEditText().clearFocus();
					mCaptchaLayout.getEditText().requestFocus();
				} else {
					if (context instanceof Activity) {
						Tools.hideKeyboard((Activity) context);
					}
					if (mOnLoginListener != null) {
						if (inputLegitimate()) {
							mOnLoginListener.onClick(mLoginLayout.getText(),
									mPasswordLayout.getText(),
									mCaptchaLayout.getText(),
									mCaptchaLayout.getCaptchaKey());
						}
					}
				}
				// Returns false so the default editor-action handling still runs after this
				// listener.
				return false;
			}
		});
		mCaptchaLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		mCaptchaLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the captcha field always hides the keyboard (when the context is an
				// Activity) and submits. The captcha's correctness is not checked on this path.
				if (context instanceof Activity) {
					Tools.hideKeyboard((Activity) context);
				}
				if (mOnLoginListener != null) {
					if (inputLegitimate()) {
						mOnLoginListener.onClick(mLoginLayout.getText(),
								mPasswordLayout.getText(),
								mCaptchaLayout.getText(),
								mCaptchaLayout.getCaptchaKey());
					}
				}
				return false;
			}
		});
		LinearLayout layout = new LinearLayout(context);
		mBottomLayout = new BottomLayout(context);

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mLoginLayout);
		layout.addView(mPasswordLayout);
		layout.addView(mCaptchaLayout);
		layout.addView(mBtnLayout);
		layout.addView(mBottomLayout);
		return layout;
	}

	public void setUsername(String username) {
		mLoginLayout.setEditText(username);
	}

	public String getText() {
		return mLoginLayout.getText();
	}

	/**
	 * Checks run in order and stop at the first failure. An empty account fails first, then length
	 * under 5, then Tools.isLegitimate. For example, "abc" fails on length. The password then
	 * fails if empty, shorter than 6, or if Tools.StringFilter returns true. So "12345" is
	 * rejected for length before the filter runs.
	 */
	private boolean inputLegitimate() {
		String username = mLoginLayout.getText();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.show(getContext(), "账号不能为空");
			LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号不能为空", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
			return false;
		} else if (username.length() < 5) {
			ToastUtils.show(getContext(), "账号长度不能小于5位");
			LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号长度不能小于5位", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
			return false;
		} else if (!Tools.isLegitimate(username)) {
			ToastUtils.show(getContext(), "账号只能是小写字母和数字组合，且字母开头");
			LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号只能是小写字母和数字组合，且字母开头", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
			return false;
		}
		String password = mPasswordLayout.getText();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(getContext(), "密码不能为空");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码不能为空", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
			return false;
		} else if (password.length() < 6) {
			ToastUtils.show(getContext(), "密码长度不能小于6位");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码长度不能小于6位", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
			return false;
		} else if (Tools.StringFilter(password)) {
			ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码不能包含空格键、双引号、单引号", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
			return false;
		}
		return true;
	}

	/**
	 * The first call shows the captcha with the given key. While it is shown, later calls go to
	 * refresh() instead, and the captchaKey argument is not passed on.
	 */
	public void showCaptcha(String captchaKey) {
		if (!mCaptchaLayout.isShown()) {
			mCaptchaLayout.show(captchaKey);
		} else {
			mCaptchaLayout.refresh();
		}
	}

	public void showBottomImage(boolean visible) {
		mBottomLayout.showBottomImage(visible);
	}

	public void setOnLoginListener(onLoginListener mOnLoginListener) {
		this.mOnLoginListener = mOnLoginListener;
	}

	public void setOnRegisterListener(OnClickListener mOnClickListener) {
		mBottomLayout.setRegisterListener(mOnClickListener);
	}

	public void setForgetPswListener(OnClickListener mOnClickListener) {
		mBottomLayout.setForgetPswListener(mOnClickListener);
	}

	/**
	 * A concrete no-op class rather than an interface: callers subclass it and override onClick to
	 * receive the account, password, captcha text and captcha key.
	 */
	public static class onLoginListener {
		public void onClick(String name, String password, String captcha, String key) {

		}
	}

	/**
	 * Also a no-op base class; a subclass overrides onAction to react.
	 */
	public static class onActionListener {
		public void onAction() {

		}
	}
}
