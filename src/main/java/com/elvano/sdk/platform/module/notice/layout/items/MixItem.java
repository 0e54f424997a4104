/*
 * Builds one notice row with a title, a square thumbnail and a three-line summary inside a
 * pressable bubble, all sized as fractions of mLayoutWidth measured against a 600-unit width. The
 * constructor builds the views once through createView. setNotice then fills them from a Notice,
 * loads the thumbnail from the second entry of the thumb JSON array and rebinds the bubble's click
 * handler, so calling setNotice again reuses the row for another notice.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class MixItem extends BaseItem {
	/**
	 * Child ids inside mLayout: the image and summary views place themselves below the title and
	 * right of the image through these ids, so each must be unique among mLayout's children.
	 */
	private static final int TITLE_ID = 0x01;
	private static final int IMG_ID = 0x02;
	private RelativeLayout mLayout;
	private TextView mTitleView;
	private ImageView mImgView;
	private TextView mTextView;

	public MixItem(Context context, RefreshAdapter.onItemClickListener clickListener) {
		super(context, clickListener);
		createView();
	}

	private void createView() {
		mLayout = new RelativeLayout(mContext);
		// Integer division truncates, so with mLayoutWidth 1080 the bubble is 1080*484/600 = 871
		// by 1080*226/600 = 406 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLayoutWidth * 484 / 600, mLayoutWidth * 226 / 600);
		params.addRule(RelativeLayout.RIGHT_OF, IMG_ID);
		params.addRule(RelativeLayout.BELOW, TITLE_ID);
		params.topMargin = mCenterSpace;
		params.bottomMargin = mBottomSpace;
		mLayout.setLayoutParams(params);
		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_white");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_gray");
		mLayout.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		// Left padding is twice the other sides.
		mLayout.setPadding(mPadding * 2, mPadding, mPadding, mPadding);
		mLayout.setClickable(true);

		// add title
		mTitleView = new TextView(mContext);
		mTitleView.setId(TITLE_ID);
		// 公告标题颜色
		mTitleView.setTextColor(Color.BLACK);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 30 / 600);
		mImgView = new ImageView(mContext);
		mImgView.setId(IMG_ID);
		// The image is a 120/600 square, and the summary uses the same height, so the two sit side
		// by side under the title.
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(mLayoutWidth * 120 / 600, mLayoutWidth * 120 / 600);
		imgParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		mImgView.setLayoutParams(imgParams);
		int padding = mLayoutWidth * 10 / 600;
		mImgView.setPadding(0, padding, padding, padding);

		mTextView = new TextView(mContext);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mLayoutWidth * 120 / 600);
		textParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		textParams.addRule(RelativeLayout.RIGHT_OF, IMG_ID);
		mTextView.setLayoutParams(textParams);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 26 / 600);
		// 公告概要颜色
		mTextView.setTextColor(0xff707070);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		// A fixed three lines with a trailing ellipsis keeps long summaries inside the 120/600 box
		// height.
		mTextView.setLines(3);

		mLayout.addView(mTitleView);
		mLayout.addView(mImgView);
		mLayout.addView(mTextView);
		addView(mLayout);
	}

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		mTitleView.setText(notice.getTitle());
		mTextView.setText(notice.getSummary());
		try {
			// The thumb is parsed as a JSON array and only the entry at index 1 is shown. With
			// fewer than two entries the loader gets a null address along with the placeholder
			// config.
			JSONArray json = new JSONArray(notice.getThumb());
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_square"));
			config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_square"));
			if (json == null || (json.length() < 2)) {
				new BitmapUtils(mContext).display(mImgView, null, config);
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.display(mImgView, json.getString(1), config);
			}
		} catch (JSONException e) {
			// Unparsable thumb JSON is only printed, so no display call runs and the image view
			// keeps whatever it showed before.
			e.printStackTrace();
		}

		// Each bind replaces the previous listener, so a reused row reports this notice's url and
		// logs this notice's id and title.
		mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(notice.getUrl());
				}
				LogStatsUtils.saveNotice("YZSDK_ClickNoteDetail", "点击公告详情", notice.getId(), notice.getTitle());
			}
		});
	}
}
