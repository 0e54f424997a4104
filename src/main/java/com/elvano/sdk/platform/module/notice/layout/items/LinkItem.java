/*
 * Notice row whose body is a text bubble showing the summary; tapping it hands the notice URL to
 * the adapter's item-click listener and logs the click.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

public class LinkItem extends BaseItem {
	private TextView mText;

	public LinkItem(Context context,
			RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		createView();
	}

	private void createView() {
		mText = new TextView(mContext);
		mText.setTextColor(0xff000000);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
		// 484 of 600 units wide, which is an 871-pixel bubble at a width of 1080; the height
		// follows the text.
		LayoutParams params = new LayoutParams(mLayoutWidth * 484 / 600,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		params.addRule(RelativeLayout.BELOW, DATE_ID);
		params.topMargin = mCenterSpace;
		params.bottomMargin = mBottomSpace;
		mText.setLayoutParams(params);

		final Drawable normalDraw = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_white");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_gray");
		mText.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		// The left padding is double the others, as in the audio bubble.
		mText.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		addView(mText);
	}

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mText.setText(notice.getSummary());

		// Attached again on every setNotice, so a reused row forwards its current notice's URL.
		mText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap still logs but opens nothing.
				if (mOnItemClickListener != null)
					mOnItemClickListener
							.onItemClick(notice.getUrl());
				LogStatsUtils.saveNotice("YZSDK_ClickNoteDetail", "点击公告详情", notice.getId(), notice.getTitle());
			}
		});
	}
}
