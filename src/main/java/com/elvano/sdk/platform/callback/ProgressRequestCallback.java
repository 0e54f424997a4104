/*
 * Base callback for YZHttp requests. The two-argument constructor may put up a loading dialog that
 * cannot be cancelled, and both onSuccess and onFailure take it down. A subclass that overrides
 * either method must call super, or the dialog stays on screen. When the context is not a running
 * Activity, mDialog stays null and dismissing does nothing.
 */
package com.elvano.sdk.platform.callback;

import android.app.Activity;
import android.content.Context;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.sdk.platform.common.LoadingDialog;

/**
 * YZHttp 的请求回调; 调用方以匿名子类给出 T (解析回复的类), 请求期间显示加载框.
 */
public class ProgressRequestCallback<T> {
	private LoadingDialog mDialog;

	/**
	 * 不显示加载框
	 */
	public ProgressRequestCallback(Context context) {
	}

	/**
	 * context 为未结束的 Activity 时显示带 loadingText 的加载框
	 */
	public ProgressRequestCallback(Context context, String loadingText) {
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			mDialog = new LoadingDialog(context);
			mDialog.setCancelable(false);
			mDialog.setText(loadingText);
			mDialog.show();
		}
	}

	protected void dissmissDialog() {
		// The window may already be gone when the reply arrives; dismissing then throws.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回复已解析为 T (不为null)
	 */
	public void onSuccess(T result) {
		dissmissDialog();
	}

	/**
	 * 网络失败或回复无法解析
	 */
	public void onFailure(HttpException error, String msg) {
		dissmissDialog();
	}
}
