/*
 * Gives the width that every UI size is derived from; a 1080 x 1920 display yields 1080, whichever
 * way the screen is turned.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Reference width of the UI: every size is a fraction of it.
 */
public class LayoutUtils {

	/**
	 * The smaller side of the display in px, so a screen gets the same sizes in both
	 * orientations.
	 */
	public static int getLayoutWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}
}
