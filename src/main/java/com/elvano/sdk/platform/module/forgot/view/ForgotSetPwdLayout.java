/*
 * Builds the new-password step used by both password recovery and account upgrade. It shows a tip
 * naming the account, a password field with a show/hide toggle, a rule hint, a strength panel and
 * a submit button. Typing drives a TextWatcher that swaps the rule hint for the strength panel and
 * updates it from Tools.pswLevel. The button and the keyboard DONE action both run check() before
 * handing the password to an onButtonClickListener. check() reports each failure as a toast plus a
 * LogStatsUtils error tagged with the logType chosen in the constructor; the setters need
 * createLayout to have run.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class ForgotSetPwdLayout extends SimpleLayout {

	private InputLayout mInputLayout;
	private BtnLayout mBtnLayout;
	private TextView mTipLayout;
	private RelativeLayout mPwdLevelLayout;
	private TextView mPwdRuleView;
	/**
	 * Stats category attached to every validation error that check() logs; set once in the
	 * constructor.
	 */
	private int logType;

	public ForgotSetPwdLayout(Context context,String from) {
		super(context);
		// Only the exact class name of the forgot captcha model selects the forgot category. Any
		// other value, null included, falls back to upgrade, because equals is called on the
		// literal.
		if("com.elvano.sdk.platform.module.forgot.ForgotCaptchaModel".equals(from)){
			logType = LogStatsUtils.TYPE_ACCOUNT_FORGOT;
		}else{
			logType = LogStatsUtils.TYPE_ACCOUNT_UPGRADE;
		}
	}

	@Override
	public View createLayout(Context context, String... extData) {
		setEnableBack(true);
		mTipLayout = createTextView(context);
		mInputLayout = new InputLayout(context, getPX(30));
		mInputLayout.setHint("请输入新密码");
		// State 1 shows the password as plain text through HideReturnsTransformationMethod, and
		// any other state masks it again. The callback reads mInputLayout, which is assigned by
		// the time the toggle can fire.
		mInputLayout.addStateView(context, "yzsdk_icon/show",
				"yzsdk_icon/hide", new InputLayout.InputStateCallback() {
					@Override
					public void onStateChange(int state) {
						EditText editText = mInputLayout.getEditText();
						if (1 == state) {
							editText.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							editText.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
					}
				});
		// The watcher added inside createPwdLevelView toggles mPwdRuleView and mPwdLevelLayout
		// through the fields. Both are set before createLayout returns, so they are in place
		// before the user can type.
		mPwdRuleView = createPwdRuleView(context);
		mPwdLevelLayout = createPwdLevelView(context, mInputLayout);
		mBtnLayout = createBtnLayout(context);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mTipLayout);
		linearLayout.addView(mInputLayout);
		linearLayout.addView(mPwdRuleView);
		linearLayout.addView(mPwdLevelLayout);
		linearLayout.addView(mBtnLayout);
		return linearLayout;
	}

	private TextView createTextView(Context context) {
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setTextColor(0xff595656);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		textView.setLayoutParams(params1);
		textView.setPadding(getPX(44), 0, getPX(44), 0);
		return textView;
	}

	public void setTipMobile(String mobile) {
		// The highlight starts at index 6, the length of the fixed text before %1$s, and spans
		// mobile.length() characters. For an 11-digit number it covers indices 6 to 17.
		String text = String.format("正在设置账号%1$s的密码", mobile);
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(0xffed610f), 6, 6 + mobile.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTipLayout.setText(ss);

	}

	private TextView createPwdRuleView(Context context) {
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setTextColor(0xff808080);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		textView.setLayoutParams(params1);
		textView.setText("（6-20个字符，区分大小写，不含特殊字符）");
		textView.setPadding(0, getPX(25), 0, getPX(10));
		return textView;
	}

	private RelativeLayout createPwdLevelView(Context context,
			final InputLayout inputLayout) {
		final TextView textView = new TextView(context);
		textView.setTextColor(0xff808080);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		textView.setPadding(0, getPX(25), 0, getPX(30));
		// The strength label gets an id so that params3 can place the bar BELOW it inside the
		// RelativeLayout.
		int TEXT_ID = 1;
		textView.setId(TEXT_ID);
		textView.setText("密码强度：强");
		final TextView textRule = new TextView(context);
		textRule.setTextColor(0xff808080);
		textRule.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		textRule.setPadding(0, getPX(25), 0, getPX(30));
		textRule.setText("（试试字母、数字、符号混搭）");
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The suggestion sits at the right edge, on the same row as the strength label, which
		// keeps its default top-left position.
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textRule.setLayoutParams(params2);

		final PwdLevelView pwdLevelView = new PwdLevelView(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, getPX(8));
		params3.addRule(RelativeLayout.BELOW, TEXT_ID);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pwdLevelView.setLayoutParams(params3);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setLayoutParams(params);
		// Hidden until the field first holds text; the watcher below shows and hides this panel
		// and mPwdRuleView in opposite directions.
		relativeLayout.setVisibility(View.GONE);
		relativeLayout.addView(textView);
		relativeLayout.addView(textRule);
		relativeLayout.addView(pwdLevelView);
		relativeLayout.setPadding(getPX(44), 0, getPX(44), 0);
		inputLayout.getEditText().addTextChangedListener(
				new TextWatcher() {
					private String content;
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Reads the field's current text rather than using s. Empty text brings
						// back the rule hint and hides the strength panel.
						content = inputLayout.getText();
						if (TextUtils.isEmpty(content)) {
							mPwdRuleView.setVisibility(View.VISIBLE);
							mPwdLevelLayout.setVisibility(View.GONE);

						} else {
							mPwdRuleView.setVisibility(View.GONE);
							mPwdLevelLayout.setVisibility(View.VISIBLE);
							// Levels 1, 2 and 3 each colour character 5 of the label, the level
							// word after the five-character prefix, and set the bar to that level.
							// Any other return value leaves the previous label, suggestion and bar
							// as they were.
							if (Tools.pswLevel(content) == 1) {
								SpannableString ss = new SpannableString(
										"密码强度：弱");
								ss.setSpan(new ForegroundColorSpan(0xFFF53D3D),
										5, 6,
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								textView.setText(ss);
								textRule.setText("（试试字母、数字、符号混搭）");
								pwdLevelView.setPwdLevel(1);
							} else if (Tools.pswLevel(content) == 2) {

								SpannableString ss = new SpannableString(
										"密码强度：中");
								ss.setSpan(new ForegroundColorSpan(0xFFFFAE12),
										5, 6,
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								textView.setText(ss);
								textRule.setText("（试试字母、数字、符号混搭）");
								pwdLevelView.setPwdLevel(2);
							} else if (Tools.pswLevel(content) == 3) {
								SpannableString ss = new SpannableString(
										"密码强度：强");
								ss.setSpan(new ForegroundColorSpan(0xFF24C58E),
										5, 6,
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								textView.setText(ss);
								// Only the strongest level replaces the suggestion to mix letters,
								// digits and symbols with a reminder to remember the password.
								textRule.setText("（请牢记您的密码）");
								pwdLevelView.setPwdLevel(3);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
		return relativeLayout;
	}



	private BtnLayout createBtnLayout(Context context) {
		BtnLayout relativeLayout = new BtnLayout(context, getPX(30), 0);
		relativeLayout.setVisible(true, false);
		relativeLayout.setLeftText("修改密码");
		return relativeLayout;
	}

	public void setButtonText(String text) {
		mBtnLayout.setLeftText(text);
	}

	/**
	 * Forces the DONE action on the keyboard. This path and the button path share check(), so both
	 * validate the same way. Returning false leaves the action unconsumed for default handling.
	 */
	public void setActionListener(
			final onButtonClickListener listener) {
		if (mInputLayout != null) {
			mInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
			mInputLayout.getEditText().setOnEditorActionListener(
					new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (check()) {
								if (listener != null) {
									listener.onClick(mInputLayout.getText());
								}
							}
							return false;
						}
					});
		}
	}

	public void setOnButtonClickLitener(
			final onButtonClickListener listener) {
		mBtnLayout.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					if (listener != null) {
						listener.onClick(mInputLayout.getText());
					}
				}
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure: empty, then fewer than 6 characters, then
	 * a true result from Tools.StringFilter. For example "abc" fails the length check and never
	 * reaches the filter. Each failure shows a toast and logs YZSDK_PasswordFailed with its own
	 * message and logType.
	 */
	public boolean check() {
		boolean f = false;
		// 判断密码有效性
		if (mInputLayout.getEditText().length() <= 0) {
			ToastUtils.show(getContext(), "密码不能为空");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法",
					0, "密码不能为空", logType);
		} else if (mInputLayout.getEditText().length() < 6) {
			ToastUtils.show(getContext(), "密码长度不能小于6位");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法",
					0, "密码长度不能小于6位", logType);
		} else if (Tools.StringFilter(mInputLayout.getText())) {
			ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法",
					0, "密码不能包含空格键、双引号、单引号", logType);
		} else {
			f = true;
		}
		return f;
	}

	/**
	 * Receives the password text only after check() has returned true.
	 */
	public interface onButtonClickListener {
		void onClick(String value);
	}

}
