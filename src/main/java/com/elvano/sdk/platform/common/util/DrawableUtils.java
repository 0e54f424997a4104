/*
 * Loads PNG assets as drawables and builds state selectors for them. Every loader goes through
 * load, which appends .png, decodes the stream and always closes it. The plain and nine-patch
 * loaders print read failures and return null. The scaled loader passes the IOException on to its
 * caller.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drawables from the assets ("yzsdk_icon/NAME" is read from NAME.png) and state selectors.
 */
public class DrawableUtils {

	private static Bitmap load(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name + ".png");
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// BitmapFactory returns null for data it cannot decode. Turning that into an
			// IOException lets callers treat a bad file the same way as a missing one.
			if (bitmap == null) {
				throw new IOException("not an image: " + name);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	/**
	 * @return the image, or null when it cannot be read
	 */
	public static Drawable getDrawable(Context context, String name) {
		try {
			return new BitmapDrawable(context.getResources(), load(context, name));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The image scaled to width x height px.
	 */
	public static Drawable getDrawable(Context context, String name, float width, float height)
			throws IOException {
		// Each side is truncated to an int and raised to at least 1, because createScaledBitmap
		// rejects a zero size; for example, 0.6 x 40.9 gives 1 x 40.
		Bitmap bitmap = Bitmap.createScaledBitmap(load(context, name),
				Math.max(1, (int) width), Math.max(1, (int) height), true);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * A NinePatchDrawable when the image carries nine-patch data (a PNG compiled by aapt),
	 * else a plain BitmapDrawable; null when it cannot be read.
	 */
	public static Drawable getNineDrawable(Context context, String name) {
		try {
			Bitmap bitmap = load(context, name);
			byte[] chunk = bitmap.getNinePatchChunk();
			// The chunk exists only when the PNG carries nine-patch data. Checking it first keeps
			// ordinary images out of NinePatchDrawable.
			if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				return new NinePatchDrawable(context.getResources(), bitmap, chunk,
						new Rect(), null);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * pressed is drawn while the view is pressed, normal otherwise.
	 */
	public static Drawable newSelector(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		// StateListDrawable uses the first state set that matches, and the empty set matches every
		// state, so it must come last.
		drawable.addState(new int[]{}, normal);
		return drawable;
	}

	/**
	 * An enabled view shows pressed, focused or normal; a disabled one shows disabled.
	 */
	public static Drawable newSelector(Drawable normal, Drawable pressed, Drawable focused,
			Drawable disabled) {
		StateListDrawable drawable = new StateListDrawable();
		// Pressed is tested before focused, so a view that is both pressed and focused shows
		// pressed. The empty set at the end catches every view that is not enabled.
		drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
		drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
		drawable.addState(new int[]{}, disabled);
		return drawable;
	}
}
