/*
 * Builds a fixed loading card: a white rounded background holding a 40-design-px square spinner
 * image, followed by a text label that callers change through setText. Every size passes through
 * SimpleLayout.px, so the card scales with the layout width in the same way as the dialog screens.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.anim.LoadingAnimation;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;

/**
 * White card with a spinning loader and a text.
 */
public class LoadingLayout extends LinearLayout {

	private final TextView mTextView;

	public LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
		int padding = SimpleLayout.px(context, 40);
		setPadding(padding, padding, padding, padding);
		ImageView image = new ImageView(context);
		image.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/loading"));
		// The rotation starts when the view is constructed, so the spinner runs for as long as the
		// view is shown and needs no separate start call.
		image.startAnimation(new LoadingAnimation(context));
		int size = SimpleLayout.px(context, 40);
		LayoutParams params = new LayoutParams(size, size);
		params.rightMargin = SimpleLayout.px(context, 20);
		addView(image, params);
		mTextView = new TextView(context);
		mTextView.setTextColor(0xff414141);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleLayout.px(context, 32));
		addView(mTextView);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
}
