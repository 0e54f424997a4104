/*
 * Centred row holding a check box and an agreement label. The caller reads isChecked before going
 * on, and sets the label's click listener to open the agreement.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Agreement check box (checked at start) and the agreement text, whose click opens the
 * agreement.
 */
public class CheckBoxLayout extends LinearLayout {

	private final CheckBox mCheckBox;
	private final TextView mTextView;

	/**
	 * @param type 1, the user agreement (the only kind there is)
	 */
	public CheckBoxLayout(Context context, int type) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = SimpleLayout.px(context, 20);
		setPadding(padding, padding, padding, 0);
		mCheckBox = new CheckBox(context);
		mCheckBox.setChecked(true);
		mTextView = new TextView(context);
		SpannableString text = new SpannableString("我已阅读并同意《游族用户服务协议》");
		// Colouring starts at index 7 because the lead-in before 《 is seven characters long.
		// Changing the text means moving this index too.
		text.setSpan(new ForegroundColorSpan(0xffed610f), 7, text.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.setText(text);
		mTextView.setTextColor(0xff808080);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleLayout.px(context, 24));
		addView(mCheckBox);
		addView(mTextView);
	}

	public boolean isChecked() {
		return mCheckBox.isChecked();
	}

	public void setOnTextClickListener(OnClickListener listener) {
		mTextView.setOnClickListener(listener);
	}

	/**
	 * Boolean overload of setVisibility: true shows the row, and false applies GONE so the row
	 * takes no space.
	 */
	public void setVisibility(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}
}
