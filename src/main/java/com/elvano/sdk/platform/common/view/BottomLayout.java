/*
 * Horizontal bar with two grey text links and a thin grey divider between them, all centred.
 * Callers attach the two click listeners and may hide the divider. Every size goes through
 * SimpleLayout.px.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom bar of the account login: "注册" and "忘记密码" links with a divider between them.
 */
public class BottomLayout extends LinearLayout {

	private final TextView mRegisterView;
	private final TextView mForgetView;
	private final View mImageView;

	public BottomLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setPadding(0, px(25), 0, px(10));
		mRegisterView = createTextView(context, "注册");
		mForgetView = createTextView(context, "忘记密码");
		mImageView = new View(context);
		mImageView.setBackgroundColor(0xffc8c8c8);
		// The width is held at 1 or more, so the divider stays visible even when the converted 2
		// comes out as 0.
		LayoutParams params = new LayoutParams(Math.max(1, px(2)), px(28));
		// The gap between the links comes from the divider's margins, not from the links
		// themselves.
		params.leftMargin = px(40);
		params.rightMargin = px(40);
		addView(mRegisterView);
		addView(mImageView, params);
		addView(mForgetView);
	}

	private int px(int designPx) {
		return SimpleLayout.px(getContext(), designPx);
	}

	private TextView createTextView(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(0xff565656);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(26));
		return view;
	}

	public void setRegisterListener(OnClickListener listener) {
		mRegisterView.setOnClickListener(listener);
	}

	public void setForgetPswListener(OnClickListener listener) {
		mForgetView.setOnClickListener(listener);
	}

	/**
	 * Shows or hides the divider between the links.
	 */
	public void showBottomImage(boolean visible) {
		mImageView.setVisibility(visible ? VISIBLE : GONE);
	}
}
