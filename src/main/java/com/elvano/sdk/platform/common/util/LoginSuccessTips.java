/*
 * Shows a short-lived login-success banner as its own window. show adds a TipsLayout inside a
 * wrapper view to the WindowManager and slides it down; animatListener then chains a second slide
 * back up after a one-second pause, and endListener removes the window. All sizes are scaled from
 * the layout width in 625ths and kept in fields shared by show, the listeners and getLayoutParams.
 * Calling show again removes a banner that is still attached before building the new one.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.view.TipsLayout;
import com.elvano.sdk.platform.module.init.InitManager;

/**
 * 易族账号登录成功提示框
 */
public class LoginSuccessTips {
	
	private static LoginSuccessTips instance = null;
	private int mLayoutWidth = 0;
	private int mTipHeight = 0;
	private int mTopHeight = 0;
	private WindowManager mWm = null;
	private TipsLayout mTipsLayout = null;
	private RelativeLayout extView = null;

	public static LoginSuccessTips getInstance() {
		if (instance == null)
			instance = new LoginSuccessTips();
		return instance;
	}
	
	private LoginSuccessTips(){
		
	}
	
	/**
	 * 显示提示框
	 * @param context
	 * @param userName
	 * @param type
	 */
	public void show(Context context, String userName,int type) {
		// A null context or an SdkActivity context is replaced with the InitManager context, so
		// the banner is attached through that context instead.
		if (context == null || context instanceof SdkActivity){
			context = InitManager.getInstance().getConext();
		}
		
		if (context == null)
			return;

		if (mWm != null && extView != null && extView.getParent() != null) {
			mWm.removeView(extView);
		}
		mLayoutWidth = LayoutUtils.getLayoutWidth(context);
		mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		extView = null;
		// Example for width 1080: tip height 179 and top gap 86, cut to 28 when not portrait, so
		// the window measures 1140 by 265, or 1140 by 207.
		mTipHeight = mLayoutWidth * 104 / 625;
		mTopHeight = mLayoutWidth * 50 / 625;
		Configuration conf = context.getResources().getConfiguration();
		if (conf.orientation != Configuration.ORIENTATION_PORTRAIT) {
			mTopHeight = mTopHeight/3;
		}
		// Slides in from 171 px above (1080 * 99 / 625) down to the top gap; fill-after holds it
		// there until the next animation starts.
		Animation animat = new TranslateAnimation(0, 0, - mLayoutWidth * 99 / 625,
				mTopHeight);
		animat.setDuration(500);
		animat.setFillAfter(true);
		animat.setAnimationListener(animatListener);
		mTipsLayout = new TipsLayout(context, userName, type);
		extView = new RelativeLayout(context);
		extView.addView(mTipsLayout);
		extView.setMinimumWidth(mLayoutWidth * 660 / 625);
		// Adding the window can throw; the error is only printed, and no animation runs.
		try {
			mWm.addView(extView, getLayoutParams());
			mTipsLayout.startAnimation(animat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Animation.AnimationListener animatListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Starts at the gap where the first slide stopped and, after a 1000 ms offset, moves
			// over 500 ms to 155 px above for width 1080.
			Animation animat = new TranslateAnimation(0, 0, mTopHeight, - mLayoutWidth * 90 / 625);
			animat.setStartOffset(1000);
			animat.setDuration(500);
			animat.setFillAfter(true);
			animat.setAnimationListener(endListener);
			mTipsLayout.startAnimation(animat);
		}
	};

	private Animation.AnimationListener endListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removes the window only if the wrapper is still attached, since show may already
			// have taken it down.
			if (mWm != null && extView != null && extView.getParent() != null) {
				mWm.removeView(extView);
			}
			extView = null;
		}
	};


	private WindowManager.LayoutParams getLayoutParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = mLayoutWidth * 660 / 625;
		params.height = mTipHeight + mTopHeight;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		params.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch-modal, so keys and touches outside the banner reach the
		// screen beneath; the window also keeps the screen on and may extend past the screen
		// bounds.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.gravity = Gravity.CENTER | Gravity.TOP;
		return params;
	}
}
