/*
 * Draws a three-segment strength bar: setPwdLevel stores the level and invalidates, and onDraw
 * paints the first level segments in that level's colour and the rest grey.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 密码强度条: 三段, 前 level 段用该强度的颜色 (弱红, 中黄, 强绿), 其余为灰色
 */
public class PwdLevelView extends View {

	private static final int[] COLORS = { 0xFFF53D3D, 0xFFFFAE12, 0xFF24C58E };

	private int mLevel;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PwdLevelView(Context context) {
		super(context);
	}

	/**
	 * @param level
	 *            1 弱, 2 中, 3 强
	 */
	public void setPwdLevel(int level) {
		mLevel = level;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int gap = getHeight();
		// The view height also serves as the gap; 300 wide and 10 high gives segments (300 - 20) /
		// 3 ≈ 93.3 px wide, starting at 0, 103.3 and 206.7.
		float width = (getWidth() - 2 * gap) / 3f;
		for (int i = 0; i < 3; i++) {
			// Level 0 leaves all three grey and never reads COLORS.
			mPaint.setColor(i < mLevel ? COLORS[mLevel - 1] : 0xFFDDDDDD);
			float left = i * (width + gap);
			canvas.drawRect(left, 0, left + width, getHeight(), mPaint);
		}
	}
}
