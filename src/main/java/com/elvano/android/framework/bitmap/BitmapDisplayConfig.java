/*
 * Holds the options one display call reads: the drawables shown while loading and after a failure,
 * and whether to decode at full size. Both drawables default to null, which clears the image or
 * background.
 */
package com.elvano.android.framework.bitmap;

import android.graphics.drawable.Drawable;

/**
 * BitmapUtils.display 的占位图和显示方式.
 */
public class BitmapDisplayConfig {

	/**
	 * Shown at the start of every display call, before the uri is even checked.
	 */
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;
	/**
	 * true: 按原图大小解码, 不按视图大小缩小
	 */
	private boolean showOriginal;

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
		this.loadFailedDrawable = loadFailedDrawable;
	}

	public boolean isShowOriginal() {
		return showOriginal;
	}

	public void setShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
	}
}
