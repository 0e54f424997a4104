/*
 * Error logging under the tag elvano. It is off by default, and any caller can switch it on by
 * setting allowE.
 */
package com.elvano.android.framework.util;

import android.util.Log;

/**
 * 调试日志; allowE 为 true 时才输出.
 */
public class LogUtils {

	public static boolean allowE = false;

	public static void e(String msg) {
		if (allowE) {
			Log.e("elvano", msg);
		}
	}
}
