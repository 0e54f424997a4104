/*
 * Measures a notice image thumbnail. After the normal measure, an image that is smaller than the
 * minimum on both sides is scaled up with its proportions kept. Every later size change is then
 * copied onto the bubble view through a posted call, so it applies on a later layout pass.
 */
package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.notice.layout.items.ImageItem;

/**
 * 图片公告的缩略图: 保持图片比例, 太小的图放大到ImageItem.MIN_LIMIT; 盖在上面的气泡跟随它的大小
 */
public class ImageItemView extends ImageView {
	private ImageView mBubble;

	public ImageItemView(Context context, ImageView bubble) {
		super(context);
		mBubble = bubble;
		setAdjustViewBounds(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The minimum scales with the layout width. Multiplying before dividing means the integer
		// division truncates only once.
		int min = LayoutUtils.getLayoutWidth(getContext()) * ImageItem.MIN_LIMIT / 600;
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Only when both sides fall short. Zero sizes are skipped, so the division never sees
		// zero. Example: 100x50 with min 200 gives scale 2 and 200x100, so the longer side reaches
		// min.
		if (w > 0 && h > 0 && w < min && h < min) {
			float scale = (float) min / Math.max(w, h);
			setMeasuredDimension((int) (w * scale), (int) (h * scale));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bubble must already have layout params, that is, it must have been added to a
		// parent. The same params object is edited here and set again later.
		final ViewGroup.LayoutParams params = mBubble.getLayoutParams();
		params.width = w;
		params.height = h;
		// Not during this layout pass: the bubble is laid out again afterwards.
		mBubble.post(new Runnable() {
			@Override
			public void run() {
				mBubble.setLayoutParams(params);
			}
		});
	}
}
