/*
 * Builds the screen shown when an account has no bound phone number: a bold greeting, a message
 * naming the account, and one button labelled with a support phone number. createLayout stores the
 * message view and the button in fields. setTipAccount, setBtnCall and setCallListener then fill
 * those fields, so createLayout must run first.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

/**
 * 帐号未绑定手机号码时提示的界面内容
 * 
 */
public class ForgotUnbindLayout extends SimpleLayout {

	private BtnLayout mCallBtn;
	private TextView mContentView;

	public ForgotUnbindLayout(Context context) {
		super(context);
	}

	/**
	 * 帐号未绑定手机号码时提示的界面内容
	 */
	@Override
	public View createLayout(Context context, String... args) {

		TextView mTitleView = createTitleView(context);

		mContentView = createContentView(context);

		// Only the button's left slot is used. Its label comes from setBtnCall and its click
		// handler from setCallListener.
		mCallBtn = new BtnLayout(context, getPX(50), 0);
		mCallBtn.setVisible(true, false);

		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mTitleView);
		mLayout.addView(mContentView);
		mLayout.addView(mCallBtn);

		return mLayout;
	}

	/**
	 * 标题提示：“尊敬的玩家，您好”
	 */
	public TextView createTitleView(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		params.topMargin = getPX(50);
		TextView mTitleView = new TextView(context);
		mTitleView.setLayoutParams(params);
		mTitleView.setTextColor(0xFF595656);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
		mTitleView.setText("尊敬的玩家，您好");
		mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
		return mTitleView;
	}

	/**
	 * 内容提示："账号xxx未绑定手机号，您可以联系人工客服找回密码"
	 */
	public TextView createContentView(Context context) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = getPX(44);
		params.rightMargin = getPX(44);
		params.topMargin = getPX(65);
		// This local shadows the field; createLayout assigns the returned view to mContentView.
		TextView mContentView = new TextView(context);
		mContentView.setLayoutParams(params);
		mContentView.setTextColor(0xFF808080);
		mContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		return mContentView;
	}

	public void setTipAccount(String account) {
		mContentView.setText(String.format("账号%1$s未绑定手机号，您可以联系人工客服找回密码", account));
	}

	public void setBtnCall(String phone) {
		mCallBtn.setLeftText(String.format("客服电话：%1$s", phone));
	}

	/**
	 * A null listener is allowed, and clicks are then ignored.
	 */
	public void setCallListener(final onCallListener listener) {
		mCallBtn.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
			}
		});
	}

	/**
	 * A concrete class with an empty onClick, so callers subclass it and override only onClick.
	 */
	public static class onCallListener {
		public void onClick() {
		};
	}

}
