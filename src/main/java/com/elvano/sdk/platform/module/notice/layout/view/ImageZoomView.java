/*
 * Full-screen image view that scales its picture to fit, centred, and takes focus as soon as it is
 * attached to a window.
 */
package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 全屏查看公告图片: 图片按比例放大到全屏; 需取得焦点才能收到返回键
 */
public class ImageZoomView extends ImageView {

	public ImageZoomView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This works only because the constructor made the view focusable in touch mode.
		requestFocus();
	}
}
