/*
 * Hosts a pluggable screen model: the launching intent names a BaseModel subclass, which is built
 * by reflection from this activity and the intent. The model then receives the back, result,
 * pause, resume and destroy events that this activity forwards. Theme and orientation are chosen
 * from intent extras and the SDK's GameConfig before the window is created, and the window is made
 * transparent and title-less. If the model cannot be built, the field stays null and each
 * forwarding step is skipped, leaving default activity behaviour.
 */
package com.elvano.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.module.BaseModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SdkActivity extends Activity {

	public static final String MODEL_NAME = "model";

	private BaseModel mBaseModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate because setTheme only takes effect when it is applied before
		// the activity's views are created.
		loadTheme();
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setWindowAnimations(android.R.style.Animation_Translucent);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Any touch that reaches the decor view hides the soft keyboard, and returning true
		// consumes the touch so it goes no further.
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Tools.hideKeyboard(SdkActivity.this);
				return true;
			}
		});

		initModelAndView();
	}

	private void loadTheme() {
		Intent startIntent = getIntent();
		// A missing intent or a missing theme_dialog extra both give the dialog theme; only an
		// explicit false selects full screen.
		if (startIntent == null
				|| startIntent.getBooleanExtra("theme_dialog", true)) {
			setTheme(android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
		} else {
			setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		}
		GameConfig gameConfig = SdkManager.getInstance().getConfig();
		if (gameConfig != null) {
			// The game's configured orientation is applied first so the portrait extra below can
			// override it; until SdkManager.init has stored a config, this step is skipped.
			setRequestedOrientation(gameConfig.getOrientation());
		}
		if (startIntent != null
				&& startIntent.getBooleanExtra("portrait", false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void initModelAndView() {
		Intent intent = getIntent();
		if (intent != null) {
			String modelName = intent.getStringExtra(MODEL_NAME);

			try {
				// The named class needs a public constructor taking exactly (SdkActivity, Intent);
				// any reflective failure is only printed and leaves mBaseModel null.
				Class<?> clz = Class.forName(modelName);
				Constructor<?> constructor = clz.getConstructor(
						SdkActivity.class, Intent.class);
				mBaseModel = (BaseModel) constructor
						.newInstance(this, intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The model gets the first chance at the back key; a true return means it handled the key
		// and the activity stays open.
		if (mBaseModel != null && mBaseModel.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e("sdkactivity onActivityResult" + mBaseModel);
		super.onActivityResult(requestCode, resultCode, data);
		if (mBaseModel != null) {
			mBaseModel.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBaseModel != null) {
			mBaseModel.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBaseModel != null) {
			mBaseModel.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBaseModel != null) {
			mBaseModel.onDestroy();
		}
	}
}
