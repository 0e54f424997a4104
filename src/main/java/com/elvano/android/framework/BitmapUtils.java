/*
 * Loads an image from a URL into a view. display first shows the loading drawable. A new thread
 * then downloads the bytes through HttpUtils and decodes them. The result is posted back to the
 * main looper, where it becomes the image of an ImageView or the background of any other view. A
 * null uri, a failed download or undecodable data all end in the load-failed drawable. Every call
 * starts its own thread; nothing is cached and an earlier request for the same view is not
 * cancelled.
 */
package com.elvano.android.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;

/**
 * 把网络图片显示到视图上: ImageView 设为图片, 其他视图设为背景. 加载中和失败时显示 config 的占位图.
 */
public class BitmapUtils {

	/**
	 * Used only to get Resources when a bitmap is wrapped as a background for a view that is not
	 * an ImageView.
	 */
	private Context mContext;

	public BitmapUtils(Context context) {
		mContext = context;
	}

	/**
	 * 在后台线程下载 uri 并解码, 在主线程显示; uri 为 null 或加载失败时显示失败占位图
	 */
	public void display(final View container, final String uri, final BitmapDisplayConfig config) {
		show(container, config.getLoadingDrawable());
		if (uri == null) {
			show(container, config.getLoadFailedDrawable());
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		// Size is read now, on the calling thread. A view not yet laid out reports 0, which makes
		// decode skip scaling just as showOriginal does.
		final int width = config.isShowOriginal() ? 0 : container.getWidth();
		final int height = config.isShowOriginal() ? 0 : container.getHeight();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] data = new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, uri, byte[].class);
					bitmap = decode(data, width, height);
				} catch (HttpException e) {
					LogUtils.e("BitmapUtils " + uri + " " + e.getMessage());
				}
				final Bitmap result = bitmap;
				// Views may only be changed on the main thread, so the outcome is handed to a
				// Handler bound to the main looper.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							show(container, config.getLoadFailedDrawable());
						} else if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(result);
						} else {
							show(container, new BitmapDrawable(mContext.getResources(), result));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 视图大小已知 (width、height > 0) 时按 2 的倍数缩小到不小于视图; 数据不是图片时为 null
	 */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			options.inSampleSize = 1;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Doubles the sample size while one more halving still leaves both sides at least the
			// view size. Example: a 1000x800 image for a 200x200 view goes 1, then 2 (500x400),
			// then 4 (250x200). 8 would give 125x100, so 4 is used.
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			// Must be reset, otherwise the second decode would again return only bounds and no
			// bitmap.
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	@SuppressWarnings("deprecation")
	private static void show(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			// setBackgroundDrawable is the older name of setBackground, hence the suppressed
			// deprecation warning.
			container.setBackgroundDrawable(drawable);
		}
	}
}
