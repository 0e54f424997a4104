/*
 * Fills the bounds with one colour in a rounded rectangle. draw rebuilds the path from the current
 * bounds on every call, so resizing needs no extra step. mRadii is protected so that subclasses
 * can clear some corners after construction. The context-only constructor derives the radius by
 * integer division: a 1080 px layout width gives 20 * 1080 / 625 = 34 px.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elvano.sdk.platform.common.util.LayoutUtils;

import java.util.Arrays;

/**
 * Solid rounded rectangle filling the bounds.
 */
public class RoundCorner extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Corner radii as Path.addRoundRect takes them: top-left, top-right, bottom-right,
	 * bottom-left, two values each.
	 */
	protected final float[] mRadii = new float[8];

	/**
	 * Radius of the dialog cards: 20/625 of the layout width.
	 */
	public RoundCorner(Context context, int color) {
		this(context, color, LayoutUtils.getLayoutWidth(context) * 20 / 625);
	}

	/**
	 * @param radius corner radius in px
	 */
	public RoundCorner(Context context, int color, int radius) {
		mPaint.setColor(color);
		Arrays.fill(mRadii, radius);
	}

	@Override
	public void draw(Canvas canvas) {
		Path path = new Path();
		path.addRoundRect(new RectF(getBounds()), mRadii, Path.Direction.CW);
		canvas.drawPath(path, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Always reported as translucent, because the area outside the rounded corners stays
		// clear.
		return PixelFormat.TRANSLUCENT;
	}
}
