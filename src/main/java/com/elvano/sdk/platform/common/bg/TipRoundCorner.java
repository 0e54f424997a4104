/*
 * Keeps the radius the parent derived, zeroes all eight radii, then restores one pair: entries 6
 * and 7 are bottom-left, and 4 and 5 are bottom-right.
 */
package com.elvano.sdk.platform.common.bg;

import android.content.Context;

import java.util.Arrays;

/**
 * Background of a button at the bottom of a tip card: only the bottom corner on the card's
 * edge is rounded, the bottom-left one for the left button, the bottom-right one otherwise.
 */
public class TipRoundCorner extends RoundCorner {

	public TipRoundCorner(Context context, int color, boolean left) {
		super(context, color);
		float radius = mRadii[0];
		Arrays.fill(mRadii, 0);
		int corner = left ? 6 : 4;
		mRadii[corner] = radius;
		mRadii[corner + 1] = radius;
	}
}
