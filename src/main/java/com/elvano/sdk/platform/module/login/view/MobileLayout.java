/*
 * Builds an Android login panel for an already registered mobile number that switches between
 * SMS-code login and password login, with an optional graphic captcha row. createLayout must run
 * before any other public method, because every field the setters and listeners touch is created
 * there. The current mode is kept only as the visibility of the two indicator layouts under the
 * tab row: left visible means SMS mode, right visible means password mode, and password mode is
 * the starting state. The login button and the IME actions read that pair to route to handleSMS or
 * handlePSW, which validate input and hand it to an onLoginListener. The send button's countdown
 * is driven by mHandler re-posting mRunnable each second, started by setButtonStyle(STYLE_WAITING)
 * and ended by STYLE_IDEL.
 */
package com.elvano.sdk.platform.module.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

/**
 * 短信登陆
 */
public class MobileLayout extends SimpleLayout {

	/*** 切换样式 */
	public static final int STYLE_FAILED = 0x01;
	/**
	 * Starts the countdown, but only while the send button is still enabled; STYLE_FAILED is
	 * accepted by setButtonStyle and does nothing.
	 */
	public static final int STYLE_WAITING = 0x02;
	/**
	 * Stops any pending tick and restores the send button to its clickable "获取验证码" state.
	 */
	public static final int STYLE_IDEL = 0x03;

	/*** 顶部 */
	private TextView mTipLayout; // 标签
	/**
	 * Only shown in SMS mode; it also hosts mSendButton as its extra view.
	 */
	private InputLayout mCodeLayout; // 输入框
	private TextView mSendButton; // 发送按钮

	/**
	 * Tab labels; the selected one is coloured 0xffed610f and the other 0xff595656.
	 */
	private TextView mCodeLoginView;
	private TextView mPswLoginView;
	/**
	 * Orange indicators under the left or right tab; exactly one visible marks the active mode.
	 */
	private LinearLayout mLeftLayout;
	private LinearLayout mRightLayout;

	private InputLayout mPasswordLayout;
	private CaptchaLayout mCaptchaLayout; // 输入框

	/**
	 * Shows "找回密码" in password mode and is blanked in SMS mode; its click listener only fires in
	 * password mode.
	 */
	private TextView mBottomLayout; // 找回密码
	private BtnLayout mBtnLayout; // 按钮

	/**
	 * Countdown start value, so the button shows 59s down to 1s before resetting.
	 */
	private final int MAX_TIME = 59;
	private int mTime = MAX_TIME;

	/**
	 * When false, tapping the password tab only shows a toast and the panel stays in SMS mode.
	 */
	private boolean mPswable = true;
	/**
	 * Set by showCaptcha and not cleared in this class, so the captcha reappears whenever the user
	 * returns to password mode.
	 */
	private boolean isShow=false;

	/**
	 * Trace: STYLE_WAITING shows "59s" and leaves mTime at 58; each tick shows the value and
	 * decrements it, so after "1s" mTime is 0 and the next tick calls STYLE_IDEL, about 59 seconds
	 * after the start.
	 */
	private Runnable mRunnable = new Runnable() { // 为了数字在变化的时候改变显示内容
		public void run() {
			if (mTime <= 0) {
				setButtonStyle(STYLE_IDEL);
			} else {
				mSendButton.setText(mTime-- + "s");
				mHandler.postDelayed(mRunnable, 1000); // 递归显示剩余时间
			}
		}
	};

	/**
	 * The no-arg Handler binds to the constructing thread's Looper, so mRunnable runs on that
	 * thread, normally the UI thread.
	 */
	private Handler mHandler = new Handler();

	public MobileLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		setEnableBack(true);
		mTipLayout = createTipView(context);
		RelativeLayout inputLayout = createInputLayout(context);

		mCodeLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
		mCodeLayout.setHint("请输入验证码");
		mCodeLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
		mCodeLayout.addLogoView(context, "yzsdk_icon/sms");
		// Hidden because the panel opens in password mode.
		mCodeLayout.setVisibility(View.GONE);
		mSendButton = createButton(context);
		mCodeLayout.addExtView(mSendButton);
		mCodeLayout.setEditMargin(0, -1);

		mPasswordLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPasswordLayout.setHint("请输入登录密码");
		mPasswordLayout.addLogoView(context, "yzsdk_icon/lock");

		mCaptchaLayout=new CaptchaLayout(context);
		mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// Only the left button is made visible and it serves as the login button.
		mBtnLayout = new BtnLayout(context, 0, 0, 1);
		mBtnLayout.setLeftText("登录");
		mBtnLayout.setVisible(true, false);

		LinearLayout linearLayout = new LinearLayout(context);
		mBottomLayout = createBottomLayout(context);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(mTipLayout);
		linearLayout.addView(inputLayout);
		linearLayout.addView(mPasswordLayout);
		linearLayout.addView(mCodeLayout);
		linearLayout.addView(mCaptchaLayout);
		linearLayout.addView(mBtnLayout);
        linearLayout.addView(mBottomLayout);
		return linearLayout;
	}

	/**
	 * Stays empty until setTipText supplies the mobile number.
	 */
	private TextView createTipView(Context context) {
		TextView textView = new TextView(context);
		textView.setTextColor(0xff595656);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		textView.setPadding(getPX(44), getPX(20), getPX(44), 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		textView.setLayoutParams(lp);
		return textView;
	}

	private RelativeLayout createInputLayout(final Context context) {
		LinearLayout tipLayout = new LinearLayout(context);
		// Id 1 is the anchor used by the RelativeLayout.BELOW rules in createDefImage and
		// createClickImage, placing the grey line and indicators under the tabs.
		tipLayout.setId(1);
		tipLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getPX(574), RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipLayout.setLayoutParams(params);

		mCodeLoginView = createInputTipView(context, "短信验证登陆");
		mPswLoginView = createInputTipView(context, "密码登陆");

		// Highlights the password tab to match the visible right indicator.
		mPswLoginView.setTextColor(0xffed610f);

		tipLayout.addView(mCodeLoginView);
		tipLayout.addView(mPswLoginView);

		ImageView defView = createDefImage(context);
		mLeftLayout = createClickImage(context, RelativeLayout.ALIGN_PARENT_LEFT);
		mLeftLayout.setVisibility(View.GONE);
		mRightLayout = createClickImage(context, RelativeLayout.ALIGN_PARENT_RIGHT);

		RelativeLayout inputLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.leftMargin = getPX(44);
		lp.rightMargin = getPX(44);
		inputLayout.setLayoutParams(lp);
		inputLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		inputLayout.addView(tipLayout);
		inputLayout.addView(defView);
		inputLayout.addView(mLeftLayout);
		inputLayout.addView(mRightLayout);

		// Switches to SMS mode with the same steps as setLoginState(false), always hiding the
		// captcha row.
		mCodeLoginView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRightLayout.setVisibility(View.GONE);
				mLeftLayout.setVisibility(View.VISIBLE);
				mBottomLayout.setText("");
				mCodeLoginView.setTextColor(0xffed610f);
				mPswLoginView.setTextColor(0xff595656);
				mCaptchaLayout.setVisibility(View.GONE);
				if (mPasswordLayout != null) {
					mPasswordLayout.setVisibility(View.GONE);
				}
				if (mCodeLayout != null) {
					mCodeLayout.setVisibility(View.VISIBLE);
				}

			}
		});

		mPswLoginView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPswable) {
					mLeftLayout.setVisibility(View.GONE);
					mRightLayout.setVisibility(View.VISIBLE);
					mBottomLayout.setText("找回密码");
					mPswLoginView.setTextColor(0xffed610f);
					mCodeLoginView.setTextColor(0xff595656);
					// The captcha row was hidden on entering SMS mode, so it is shown again only
					// if a captcha has been requested before.
					if(isShow){
						mCaptchaLayout.show("");
					}
					if (mCodeLayout != null) {
						mCodeLayout.setVisibility(View.GONE);
					}
					if (mPasswordLayout != null) {
						mPasswordLayout.setVisibility(View.VISIBLE);
					}
				} else {
					ToastUtils.show(context, "输入次数过多，请使用短信验证码登录");
				}
			}
		});
		return inputLayout;
	}
	
	public void setPswable(boolean pswable){
		mPswable=pswable;
	}
	
	/**
	 * Only false has an effect: it forces SMS mode; true leaves the current mode unchanged.
	 */
	public void setLoginState(boolean hasRight) {
		if (!hasRight) {
			mRightLayout.setVisibility(View.GONE);
			mLeftLayout.setVisibility(View.VISIBLE);
			mCodeLoginView.setTextColor(0xffed610f);
			mPswLoginView.setTextColor(0xff595656);

			mBottomLayout.setText("");
			mCaptchaLayout.setVisibility(View.GONE);

			if (mPasswordLayout != null) {
				mPasswordLayout.setVisibility(View.GONE);
			}
			if (mCodeLayout != null) {
				mCodeLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 是否显示图形验证码
	 * 
	 * @param captchaKey
	 */
	public void showCaptcha(String captchaKey) {
		isShow=true;
		if (mLeftLayout.getVisibility() == View.GONE
				&& mRightLayout.getVisibility() == View.VISIBLE) {
			if (!mCaptchaLayout.isShown()) {// 当前是否显示图形验证码
				mCaptchaLayout.show(captchaKey);
			} else {
				mCaptchaLayout.refresh();
			}
		}
	}

	/**
	 * Weight 1 on both labels splits the tab row into two equal halves.
	 */
	private TextView createInputTipView(Context context, String tipContent) {
		TextView text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		text.setTextColor(0xff595656);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		text.setLayoutParams(lp);
		text.setText(tipContent);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	/**
	 * A 6px grey rule across the full 574px tab width, 15px below the tab row.
	 */
	private ImageView createDefImage(Context context) {
		ImageView image = new ImageView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getPX(574), getPX(6));
		params.topMargin = getPX(15);
		params.addRule(RelativeLayout.BELOW, 1);
		image.setLayoutParams(params);
		image.setBackgroundColor(0xff808080);

		return image;
	}

	/**
	 * Each indicator is 287px wide, half of the 574px tab row, so it sits under one tab; its 21px
	 * height is the 15px triangle plus the 6px bar. verb aligns it to the parent's left or right.
	 */
	private LinearLayout createClickImage(Context context, int verb) {

		ImageView image = new ImageView(context);
		image.setBackgroundColor(0x00000000);
		image.setLayoutParams(new RelativeLayout.LayoutParams(getPX(287),
				getPX(15)));
		image.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/trigon"));
		image.setScaleType(ScaleType.FIT_CENTER);

		ImageView line = new ImageView(context);
		line.setBackgroundColor(0xffed610f);

		line.setLayoutParams(new RelativeLayout.LayoutParams(getPX(287),
				getPX(6)));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				getPX(287), getPX(21));
		lp.addRule(RelativeLayout.BELOW, 1);
		lp.addRule(verb);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(lp);

		linearLayout.addView(image);
		linearLayout.addView(line);

		return linearLayout;
	}

	/**
	 * Three RoundCorner colours are combined through DrawableUtils.newSelector so the background
	 * changes with the button's state, including disabled during the countdown.
	 */
	private TextView createButton(Context context) {
		TextView textView = new TextView(context);
		textView.setText("获取验证码");
		textView.setTextColor(0xffffffff);
		textView.setGravity(Gravity.CENTER);
		Drawable normal = new RoundCorner(context, 0xff888888, getPX(45));
		Drawable selector = new RoundCorner(context, 0xffe0433a, getPX(45));
		Drawable disable = new RoundCorner(context, 0xffed610f, getPX(45));
		Drawable bacground = DrawableUtils.newSelector(normal, selector,
				selector, disable);
		textView.setBackgroundDrawable(bacground);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getPX(150), getPX(90));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
		int padding = getPX(10);
		textView.setPadding(padding, 0, padding, 0);
		textView.setLayoutParams(params);
		return textView;
	}

	private TextView createBottomLayout(Context context) {
		TextView text = new TextView(context);
		text.setText("找回密码");
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
		text.setTextColor(0xff565656);
		text.setBackgroundColor(0x00000000);
		LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		tl.bottomMargin = getPX(20);
		tl.topMargin = getPX(10);
		text.setLayoutParams(tl);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		return text;
	}

	/**
	 * The span covers characters 3 to 13, right after the 3-character "手机号" prefix, so for an
	 * 11-digit number exactly the number is coloured orange.
	 */
	public void setTipText(String mobile) {
		SpannableString span = new SpannableString(String.format(
				"手机号%1$s已注册,请选择登录方式", mobile));
		span.setSpan(new ForegroundColorSpan(0xffed610f), 3, 14,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTipLayout.setText(span);
	}

	/**
	 * No-op base class callers subclass; type 1 passes the SMS code with empty captcha fields,
	 * type 2 passes the password with the captcha text and key.
	 */
	public static class onLoginListener {
		public void onClick(String msg, int type, String captcha,String captchaKey) {
		}
	}

	/**
	 * With a null listener the login button keeps no handler. A click proceeds only if
	 * mCaptchaLayout.isCorrect() returns true, then routes by indicator visibility; if neither
	 * mode pattern matches, nothing happens.
	 */
	public void setOnLoginListener(final onLoginListener listener) {
		if (listener != null) {
			mBtnLayout.setLeftButtonListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mCaptchaLayout.isCorrect()){					
						if (mLeftLayout.getVisibility() == View.VISIBLE
								&& mRightLayout.getVisibility() == View.GONE) {
							handleSMS(listener);
						} else if (mLeftLayout.getVisibility() == View.GONE
								&& mRightLayout.getVisibility() == View.VISIBLE) {
							handlePSW(listener);
						}							
					}
				}
			});
		}
	}

	/**
	 * Enter on the code field moves focus to the captcha when it is shown, otherwise hides the
	 * keyboard and submits. This method also installs the captcha field's action, which submits by
	 * the current mode just as the login button does. Returning false leaves the default IME
	 * handling in place.
	 */
	public void setSmsActionListener(final Activity activity,
			final onLoginListener listener) {
		if (listener != null) {
			mCodeLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mCodeLayout.getEditText().setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if(mCaptchaLayout.isShown()){
						mCodeLayout.getEditText().clearFocus();
						mCaptchaLayout.getEditText().requestFocus();
					}else{
						Tools.hideKeyboard(activity);
						handleSMS(listener);
					}
					return false;
				}
			});
			mCaptchaLayout.getEditText().setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					Tools.hideKeyboard(activity);
					if(mCaptchaLayout.isCorrect()){					
						if (mLeftLayout.getVisibility() == View.VISIBLE
								&& mRightLayout.getVisibility() == View.GONE) {
							handleSMS(listener);
						} else if (mLeftLayout.getVisibility() == View.GONE
								&& mRightLayout.getVisibility() == View.VISIBLE) {
							handlePSW(listener);
						}							
					}
					return false;
				}
			});
		}
	}
	/**
	 * Same Enter handling as the SMS field but submits through handlePSW; the captcha field's
	 * action comes only from setSmsActionListener.
	 */
	public void setPwdActionListener(final Activity activity,
			final onLoginListener listener) {
		if (listener != null) {
			mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			mPasswordLayout.getEditText().setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if(mCaptchaLayout.isShown()){
						mPasswordLayout.getEditText().clearFocus();
						mCaptchaLayout.getEditText().requestFocus();
					}else{
						Tools.hideKeyboard(activity);
						handlePSW(listener);
					}
					return false;
				}
			});
		}
	}

	/**
	 * Only forwards clicks; the countdown starts only when setButtonStyle(STYLE_WAITING) is
	 * called.
	 */
	public void setOnRequestListener(final OnClickListener listener) {
		mSendButton.setOnClickListener(listener);
	}

	/**
	 * Clicks are ignored in SMS mode, where the link text is also blank.
	 */
	public void setForgetPswListener(final OnClickListener listener) {
		if (listener != null) {
			mBottomLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mLeftLayout.getVisibility() == View.GONE
							&& mRightLayout.getVisibility() == View.VISIBLE) {
						listener.onClick(v);
					}
				}
			});
		}
	}

	/**
	 * Only checks that the code is non-empty; there is no length or format check before sending
	 * type 1.
	 */
	private void handleSMS(onLoginListener listener) {
		if (mCodeLayout.getEditText().length() <= 0) {
			ToastUtils.show(getContext(), "请输入验证码");
		} else if (listener != null) {
			listener.onClick(mCodeLayout.getText(), 1, "","");
		}
	}

	/**
	 * Checks run in order, and the first failure shows a toast, logs an error and stops. Example:
	 * "abc" is non-empty but shorter than 6, so it fails the length check. A password for which
	 * Tools.StringFilter returns true is rejected with the space/quote message.
	 */
	private void handlePSW(onLoginListener listener) {
		String password = mPasswordLayout.getText();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(getContext(), "密码不能为空");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码不能为空", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
		} else if (password.length() < 6) {
			ToastUtils.show(getContext(), "密码长度不能小于6位");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码长度不能小于6位", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
		} else if (Tools.StringFilter(password)) {
			ToastUtils.show(getContext(),
					"密码不能包含空格键、双引号、单引号");
			LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0,
					"密码不能包含空格键、双引号、单引号", LogStatsUtils.TYPE_ACCOUNT_LOGIN);
		} else if (listener != null) {
			listener.onClick(mPasswordLayout.getText(), 2, mCaptchaLayout.getText(),mCaptchaLayout.getCaptchaKey());
		}
	}

	/**
	 * The isEnabled guard keeps repeated STYLE_WAITING calls from posting several runnables at
	 * once. STYLE_IDEL removes any pending tick before resetting, so a running countdown stops and
	 * mTime goes back to 59.
	 */
	public void setButtonStyle(int style) {
		switch (style) {
		case STYLE_FAILED:
			break;
		case STYLE_WAITING:
			if (mSendButton.isEnabled()) {
				mSendButton.setEnabled(false);
				mSendButton.setText(mTime-- + "s");
				mHandler.postDelayed(mRunnable, 1000); // 递归显示剩余时间
			}
			break;
		case STYLE_IDEL:
			mHandler.removeCallbacks(mRunnable);
			mSendButton.setText("获取验证码");
			mSendButton.setEnabled(true);
			mTime = MAX_TIME;
			break;
		}
	}

}
