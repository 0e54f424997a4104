/*
 * Builds a centred row of two equally wide text buttons with rounded ends that change colour while
 * pressed. Only the left button has text and listener setters, and setVisible can hide either one.
 * The constructor sets LinearLayout params on the row, so it must be added to a LinearLayout. The
 * shorter constructors pass 0 for the bottom margin and the weight.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;

/**
 * Row with a left (main) and a right button.
 */
public class BtnLayout extends LinearLayout {

	private final TextView mLeftButton;
	private final TextView mRightButton;

	public BtnLayout(Context context, int topMargin) {
		this(context, topMargin, 0);
	}

	public BtnLayout(Context context, int topMargin, int bottomMargin) {
		this(context, topMargin, bottomMargin, 0);
	}

	/**
	 * @param topMargin    px above the row
	 * @param bottomMargin px below the row
	 * @param weight       layout weight of the row in its vertical parent
	 */
	public BtnLayout(Context context, int topMargin, int bottomMargin, int weight) {
		super(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, weight);
		// A converted 30 is always added, so topMargin is extra space on top of it.
		params.topMargin = px(30) + topMargin;
		params.bottomMargin = bottomMargin;
		setLayoutParams(params);
		setPadding(px(44), 0, px(44), 0);
		setGravity(Gravity.CENTER);
		mLeftButton = createButton(context, 0xffed610f, 0xffe0433a);
		mRightButton = createButton(context, 0xff888888, 0xff595656);
		((LayoutParams) mRightButton.getLayoutParams()).leftMargin = px(20);
		// The margin step above casts the right button's params, which works only because
		// createButton gave each button LinearLayout params.
		addView(mLeftButton);
		addView(mRightButton);
	}

	private int px(int designPx) {
		return SimpleLayout.px(getContext(), designPx);
	}

	private TextView createButton(Context context, int normal, int pressed) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xffffffff);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(30));
		// The radius is px(45) on a height of px(90), half the height, so the ends are fully round
		// when px scales both values alike.
		button.setBackgroundDrawable(DrawableUtils.newSelector(
				new RoundCorner(context, normal, px(45)), new RoundCorner(context, pressed, px(45))));
		// Width 0 with weight 1 splits the row evenly between the buttons. A GONE button takes no
		// space, so the other one fills the row.
		button.setLayoutParams(new LayoutParams(0, px(90), 1));
		return button;
	}

	public void setLeftText(String text) {
		mLeftButton.setText(text);
	}

	public void setLeftButtonListener(OnClickListener listener) {
		mLeftButton.setOnClickListener(listener);
	}

	public void setVisible(boolean left, boolean right) {
		mLeftButton.setVisibility(left ? VISIBLE : GONE);
		mRightButton.setVisibility(right ? VISIBLE : GONE);
	}
}
