/*
 * Notice row that shows a thumbnail inside a bubble; tapping it opens the full image in a
 * full-screen window added through WindowManager. The thumbnail is the first entry of the notice's
 * thumb field, which is parsed as a JSON array, and it loads with a placeholder. A transparent
 * bubble view sits over the image to take clicks and show the pressed state, and ImageItemView
 * receives that bubble in its constructor. The back key on the full-screen view removes the window
 * again.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;
import com.elvano.sdk.platform.module.notice.layout.view.ImageItemView;
import com.elvano.sdk.platform.module.notice.layout.view.ImageZoomView;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageItem extends BaseItem {
	private ImageView mBubbleView;
	private WindowManager mWm;

	public ImageItem(Context context,
			RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context, onItemClickListener);
		mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		createView();
	}

	private ImageItemView mImageView;
	/**
	 * Both views are capped at 350/600 of the layout width in each direction, which is 630 pixels
	 * at a width of 1080.
	 */
	public static final int MAX_LIMIT = 350;
	public static final int MIN_LIMIT = 220;

	private void createView() {
		mBubbleView = new ImageView(mContext);
		LayoutParams bgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bgParams.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		bgParams.addRule(RelativeLayout.BELOW, DATE_ID);
		bgParams.topMargin = mCenterSpace;
		// Only the bubble has a bottom margin, so the bubble sets the row's height below the
		// content.
		bgParams.bottomMargin = mBottomSpace;
		mBubbleView.setLayoutParams(bgParams);
		mBubbleView.setMaxHeight(mLayoutWidth * MAX_LIMIT / 600);
		mBubbleView.setMaxWidth(mLayoutWidth * MAX_LIMIT / 600);

		Drawable normalDraw = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_trans");
		Drawable pressDraw = DrawableUtils.getNineDrawable(mContext,
				"yzsdk_icon/bubble_sutrans");
		mBubbleView.setBackgroundDrawable(DrawableUtils.newSelector(normalDraw,
				pressDraw));
		// Lets the selector background show its pressed drawable on touch.
		mBubbleView.setClickable(true);

		// Added before the bubble, so the bubble is drawn over the image and receives the taps.
		mImageView = new ImageItemView(mContext, mBubbleView);
		LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.RIGHT_OF, LOGO_ID);
		imgParams.addRule(RelativeLayout.BELOW, DATE_ID);
		imgParams.topMargin = mCenterSpace;
		mImageView.setLayoutParams(imgParams);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setMaxHeight(mLayoutWidth * MAX_LIMIT / 600);
		mImageView.setMaxWidth(mLayoutWidth * MAX_LIMIT / 600);
		addView(mImageView);
		addView(mBubbleView);
	}

	/**
	 * A full-screen application window with a translucent pixel format, which keeps the screen on
	 * while the zoomed image is shown.
	 */
	private WindowManager.LayoutParams getParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		return params;
	}

	@Override
	public void setNotice(final Notice notice) {
		super.setNotice(notice);
		try {
			final BitmapDisplayConfig config = new BitmapDisplayConfig();
			config.setLoadingDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_image"));
			config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext,
					"yzsdk_icon/perch_image"));
			
			// The thumb field must be a JSON array string; if it is not, the exception skips both
			// the image load and the click listener in this call.
			final JSONArray json = new JSONArray(notice.getThumb());
			// An empty array passes a null URL; otherwise only the first entry is loaded.
			if(json == null || json.length() < 1){
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.display(mImageView, null,config);
			}else{
				BitmapUtils bitmapUtils = new BitmapUtils(mContext);
				bitmapUtils.display(mImageView, json.getString(0), config);
			}
			
			mBubbleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap creates a new zoom view and adds a new window for it.
					final ImageZoomView view = new ImageZoomView(mContext);
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					view.setBackgroundColor(Color.BLACK);
					view.setOnKeyListener(new OnKeyListener() {
						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Back removes the window; returning false lets the key event continue
							// to other handlers.
							if(keyCode == KeyEvent.KEYCODE_BACK)
								mWm.removeView(view);
							return false;
						}
					});
					
					try {
						BitmapDisplayConfig config = new BitmapDisplayConfig();
						config.setLoadingDrawable(DrawableUtils.getDrawable(mContext,
								"yzsdk_icon/perch_image"));
						config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext,
								"yzsdk_icon/perch_image"));
						// Unlike the thumbnail config, this one sets setShowOriginal(true) for the
						// zoom view.
						config.setShowOriginal(true);
						if(json == null || json.length() < 1){
							BitmapUtils bitmapUtils = new BitmapUtils(mContext);
							bitmapUtils.display(view, null,config);
						}else{
							BitmapUtils bitmapUtils = new BitmapUtils(mContext);
							bitmapUtils.display(view, json.getString(0), config);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Added even when reading the URL failed, so a black view with the placeholder
					// still opens.
					mWm.addView(view, getParams());
					// The click is logged with the notice id and title after the window is added.
					LogStatsUtils.saveNotice("YZSDK_ClickNoteDetail", "点击公告详情", notice.getId(), notice.getTitle());
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
