/*
 * An InputLayout with a captcha picture at the row's right, hidden until show is called. show
 * fixes the key that getCaptchaKey later returns, so the caller sends that key together with the
 * typed code. refresh keeps the same key and only requests a new picture.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;

import java.util.UUID;

/**
 * Image-captcha row: entry field and the server's picture for a key the client makes. Hidden
 * until show; a click on the picture loads a new one.
 */
public class CaptchaLayout extends InputLayout {

	private static final String CAPTCHA_URL = "https://sdk.example/V4s/captcha?key=";

	private final ImageView mImageView;
	private String mKey = "";

	public CaptchaLayout(Context context) {
		super(context, 0, InputType.TYPE_CLASS_TEXT);
		setHint("请输入验证码");
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The picture has a fixed width, fills the row height and is pinned right. addExtView then
		// moves the other right-hand controls to its left.
		LayoutParams params = new LayoutParams(px(160), LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		mImageView.setLayoutParams(params);
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		addExtView(mImageView);
		setVisibility(GONE);
	}

	/**
	 * Shows the row with the picture for key; an empty key gets a new random one.
	 */
	public void show(String key) {
		// With no key given, a random UUID without dashes is used, which is 32 hex characters. A
		// given key is reused as it is.
		mKey = TextUtils.isEmpty(key) ? UUID.randomUUID().toString().replace("-", "") : key;
		setVisibility(VISIBLE);
		load(CAPTCHA_URL + mKey);
	}

	/**
	 * Loads a new picture (a new code) for the current key.
	 */
	public void refresh() {
		// The appended time makes every refresh URL differ from the one before it.
		load(CAPTCHA_URL + mKey + "&t=" + System.currentTimeMillis());
	}

	private void load(String url) {
		new BitmapUtils(getContext()).display(mImageView, url, new BitmapDisplayConfig());
	}

	public String getCaptchaKey() {
		return mKey;
	}

	/**
	 * @return the entry, "" while hidden
	 */
	@Override
	public String getText() {
		return getVisibility() == VISIBLE ? super.getText() : "";
	}

	/**
	 * True while hidden (no captcha asked), else when something is entered.
	 */
	public boolean isCorrect() {
		return getVisibility() != VISIBLE || super.getText().length() > 0;
	}

	public void setHintText(String hint) {
		setHint(hint);
	}
}
