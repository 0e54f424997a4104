/*
 * Draws one red anti-aliased dot inside a square of the given side. The orientation picks the top
 * corner, and the dot's centre sits offset pixels in from the top and from that side.
 */
package com.elvano.sdk.platform.module.notice.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 图标方块上的红色新公告提示点
 */
public class NoticeCircle extends View {
	/**
	 * 提示点在右上角 (默认)
	 */
	public static final int RIGHT = 0;
	/**
	 * 提示点在左上角
	 */
	public static final int LEFT = 1;

	private int mSize;
	private int mRadius;
	private int mOffset;
	/**
	 * Any value other than LEFT draws on the right.
	 */
	private int mOrientation = RIGHT;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * @param size 图标方块的边长
	 * @param radius 提示点半径
	 * @param offset 圆心到方块上边和侧边的距离
	 */
	public NoticeCircle(Context context, int size, int radius, int offset) {
		super(context);
		mSize = size;
		mRadius = radius;
		mOffset = offset;
		mPaint.setColor(Color.RED);
	}

	public void setOrientaion(int o) {
		mOrientation = o;
		invalidate();
	}

	public void setVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden dot takes no space in its parent.
		setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: size 60 and offset 10 draw at x 50 for RIGHT and x 10 for LEFT, with y 10 in
		// both.
		int x = mOrientation == LEFT ? mOffset : mSize - mOffset;
		canvas.drawCircle(x, mOffset, mRadius, mPaint);
	}
}
