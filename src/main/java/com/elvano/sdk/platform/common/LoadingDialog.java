/*
 * Title-less dialog whose whole content is one LoadingLayout; setText forwards straight to that
 * layout.
 */
package com.elvano.sdk.platform.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.elvano.sdk.platform.common.view.LoadingLayout;

/**
 * 带文字的加载框
 */
public class LoadingDialog extends Dialog {
	private LoadingLayout mLayout;

	public LoadingDialog(Context context) {
		super(context);
		// The title feature must be requested before setContentView, because Android rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent background leaves only the layout visible, without the default dialog
		// frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mLayout = new LoadingLayout(context);
		setContentView(mLayout);
	}

	/**
	 * 显示时也可更改
	 */
	public void setText(String text) {
		mLayout.setText(text);
	}
}
