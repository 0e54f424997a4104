/*
 * Shows a video notice as a thumbnail with a play-icon bubble laid over it. createView stacks two
 * views of the same size at the same place, right of the logo and below the date. setNotice binds
 * the click handler to the bubble and loads the first entry of the thumb JSON array into the image
 * underneath.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 视频类型
 * 
 */
public class VideoItem extends BaseItem {
	private ImageView mBubbleView;
	private ImageView mImageView;

	public VideoItem(Context context, RefreshAdapter.onItemClickListener listener) {
		super(context, listener);
		createView();
	}

	private void createView() {
		mBubbleView = new ImageView(mContext);
		// The size is 350/600 by 280/600 of mLayoutWidth, which is 350 by 280 pixels at width 600.
		// The image view uses the same size, so the overlay covers the thumbnail exactly.
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(mLayoutWidth * 350 / 600, mLayoutWidth * 280 / 600);
		bgParams.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		bgParams.addRule(RelativeLayout.BELOW, DATE_ID);
		bgParams.topMargin = mCenterSpace;
		// Only the bubble carries the bottom margin, so it alone sets the spacing below the row.
		bgParams.bottomMargin = mBottomSpace;
		mBubbleView.setLayoutParams(bgParams);
		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_trans");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext, "yzsdk_icon/bubble_sutrans");
		mBubbleView.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw, pressDraw));
		mBubbleView.setClickable(true);
		// CENTER keeps the play icon at its own size in the middle of the thumbnail.
		mBubbleView.setImageDrawable(DrawableUtils.getDrawable(mContext,"yzsdk_icon/play"));
		mBubbleView.setScaleType(ImageView.ScaleType.CENTER);

		mImageView = new ImageView(mContext);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(mLayoutWidth * 350 / 600, mLayoutWidth * 280 / 600);
		imgParams.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		imgParams.addRule(RelativeLayout.BELOW, DATE_ID);
		imgParams.topMargin = mCenterSpace;
		mImageView.setLayoutParams(imgParams);
		// FIT_XY stretches the thumbnail to fill the box without keeping its aspect ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// Add order matters: the bubble is added last, so it draws above the image and takes the
		// touches.
		addView(mImageView);
		addView(mBubbleView);
	}

	@Override
	public void setNotice(final Notice notice) {

		super.setNotice(notice);
		// Only the bubble reacts to clicks. The listener is replaced on every bind, so it always
		// reports the current notice.
		mBubbleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(notice.getUrl());
				}
				LogStatsUtils.saveNotice("YZSDK_ClickNoteDetail", "点击公告详情", notice.getId(), notice.getTitle());
			}
		});

		try {
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_video"));
			config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_video"));

			JSONArray json = new JSONArray(notice.getThumb());

			// This item reads index 0, while the mixed item reads index 1. An empty array sends a
			// null address with the video placeholder.
			if (json == null || (json.length() < 1)) {
				new BitmapUtils(mContext).display(mImageView, null, config);
			} else {
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.display(mImageView, json.getString(0), config);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
