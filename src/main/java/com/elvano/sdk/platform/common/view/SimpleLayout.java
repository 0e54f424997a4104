/*
 * Provides the shared frame for dialog screens, with every size scaled from a 625-px design width.
 * The constructor adds the title row first and only then asks the subclass for its content, so the
 * back and close views already exist when createLayout runs, and a subclass may enable them from
 * there. The title buttons call onBackPressed or finish only when the context is an Activity; with
 * any other context a click does nothing.
 */
package com.elvano.sdk.platform.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * Frame of every dialog screen: a white rounded card with a title row (back and close
 * controls, both hidden until enabled) above the content view that createLayout returns.
 * The constructor calls createLayout, so subclass field initializers run only after it.
 */
public abstract class SimpleLayout extends LinearLayout {

	private TextView mBackView;
	private TextView mCloseView;

	public SimpleLayout(Context context, String... extData) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
		setMinimumWidth(getPX(660));
		setPadding(0, 0, 0, getPX(30));
		addView(createTitleLayout(context));
		addView(createLayout(context, extData));
	}

	public abstract View createLayout(Context context, String... extData);

	/**
	 * Design px (of a 625 px wide layout) to px of this screen.
	 */
	protected int getPX(int designPx) {
		return px(getContext(), designPx);
	}

	static int px(Context context, int designPx) {
		// Multiplying before dividing keeps small sizes from collapsing to zero. With a 1080 px
		// layout width, 40 becomes 40 * 1080 / 625 = 69 after integer truncation, whereas dividing
		// 40 / 625 first would give 0.
		return designPx * LayoutUtils.getLayoutWidth(context) / 625;
	}

	private RelativeLayout createTitleLayout(Context context) {
		// Back acts as the Back key (the screen's model decides where it leads); close ends
		// the screen.
		mBackView = createTitleButton(context, "返回", RelativeLayout.ALIGN_PARENT_LEFT,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getContext() instanceof Activity) {
							((Activity) getContext()).onBackPressed();
						}
					}
				});
		mCloseView = createTitleButton(context, "关闭", RelativeLayout.ALIGN_PARENT_RIGHT,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getContext() instanceof Activity) {
							((Activity) getContext()).finish();
						}
					}
				});
		RelativeLayout layout = new RelativeLayout(context);
		layout.setMinimumHeight(getPX(70));
		layout.addView(mBackView);
		layout.addView(mCloseView);
		return layout;
	}

	private TextView createTitleButton(Context context, String text, int verb,
			OnClickListener listener) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(0xff595656);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		button.setPadding(getPX(30), getPX(20), getPX(30), getPX(10));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// verb is a RelativeLayout rule such as ALIGN_PARENT_LEFT or ALIGN_PARENT_RIGHT, which
		// pins the back and close buttons to opposite ends of the same row.
		params.addRule(verb);
		button.setLayoutParams(params);
		// Every title button starts GONE, so a screen that never calls setEnableBack or
		// setEnableClose shows an empty title row at its minimum height of 70 design px.
		button.setVisibility(GONE);
		button.setOnClickListener(listener);
		return button;
	}

	public void setEnableBack(boolean enable) {
		mBackView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setEnableClose(boolean enable) {
		mCloseView.setVisibility(enable ? VISIBLE : GONE);
	}
}
