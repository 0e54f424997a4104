/*
 * Shows a notice as a single text bubble. createView builds a clickable TextView with a
 * press-state background, placed right of the base row's logo and below its date. setNotice fills
 * it with the notice summary and turns web addresses in it into links.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

/**
 * 纯文本
 * 
 */
public class TextItem extends BaseItem {
	private TextView mText;

	public TextItem(Context context, RefreshAdapter.onItemClickListener listener) {
		super(context, listener);
		createView();
	}

	private void createView() {
		mText = new TextView(mContext);
		// 公告文字颜色
		mText.setTextColor(Color.BLACK);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
		// The mask is set before any text is assigned, so each setText in setNotice linkifies the
		// new summary.
		mText.setAutoLinkMask(Linkify.WEB_URLS);
		// The width is 484/600 of mLayoutWidth and the height wraps the text, unlike the
		// fixed-height bubbles of the other items.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLayoutWidth * 484 / 600, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		params.addRule(RelativeLayout.BELOW, DATE_ID);
		params.topMargin = mCenterSpace;
		params.bottomMargin = mBottomSpace;
		mText.setLayoutParams(params);
		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_white");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_gray");
		mText.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		mText.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		mText.setClickable(true);
		addView(mText);
	}

	@Override
	public void setNotice(Notice notice) {
		super.setNotice(notice);
		mText.setText(notice.getSummary());
	}

}
