/*
 * Builds a rounded grey input row as a RelativeLayout. A left box holds an optional logo and
 * caption, a right box holds the optional clear and show-hide controls, and the EditText stretches
 * between the two. Optional parts are added after construction, and addExtView takes the far right
 * and pushes the right box to its left. The constructor sets LinearLayout params on the row, so
 * the row must sit in a LinearLayout. The lower-case filter stays attached in every mode but acts
 * only after toLowerCase(true).
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;

import java.util.Locale;

/**
 * One input row: logo and caption at the left, the EditText, then the delete / show-hide
 * controls and an extra view (e.g. a send-code button) at the right.
 */
public class InputLayout extends RelativeLayout {

	/**
	 * Told when the show/hide control of addStateView toggles: 1 = show the text, 0 = mask it.
	 */
	public interface InputStateCallback {
		void onStateChange(int state);
	}

	private final LinearLayout mLeftLayout;
	private final LinearLayout mRightLayout;
	private final TextView mTextView;
	private final EditText mEditText;
	private boolean mLowerCase;
	/**
	 * Show-hide state, 0 for masked and 1 for shown. Every state control added to this row shares
	 * it.
	 */
	private int mState;

	private final InputFilter mLowerFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
				int dstart, int dend) {
			String text = source.subSequence(start, end).toString();
			String lower = text.toLowerCase(Locale.US);
			// Returning null keeps the input exactly as typed. The text is replaced only when
			// lower-casing is on and it contains upper case; typing "Ab" gives "ab".
			return !mLowerCase || text.equals(lower) ? null : lower;
		}
	};

	/**
	 * @param topMargin px above the row
	 */
	public InputLayout(Context context, int topMargin) {
		this(context, topMargin, InputType.TYPE_CLASS_TEXT);
	}

	public InputLayout(Context context, int topMargin, int inputType) {
		super(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, px(90));
		// A converted 20 is always added, so topMargin is extra space above it.
		params.setMargins(px(44), px(20) + topMargin, px(44), 0);
		setLayoutParams(params);
		setBackgroundDrawable(new RoundCorner(context, 0xfff2f2f2, px(10)));

		mLeftLayout = new LinearLayout(context);
		// The ids let the EditText be placed RIGHT_OF and LEFT_OF the two boxes.
		mLeftLayout.setId(View.generateViewId());
		mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
		mLeftLayout.setPadding(px(20), 0, 0, 0);
		LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		left.addRule(ALIGN_PARENT_LEFT);
		addView(mLeftLayout, left);
		mTextView = new TextView(context);
		mTextView.setTextColor(0xff595656);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(28));
		// The caption stays hidden until setText gives it text, so a row without a caption leaves
		// no gap.
		mTextView.setVisibility(GONE);
		mLeftLayout.addView(mTextView);

		mRightLayout = new LinearLayout(context);
		mRightLayout.setId(View.generateViewId());
		mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		right.addRule(ALIGN_PARENT_RIGHT);
		addView(mRightLayout, right);

		mEditText = new EditText(context);
		// Removes the EditText's own underline, so only the row's rounded background shows.
		mEditText.setBackgroundDrawable(null);
		mEditText.setInputType(inputType);
		mEditText.setFilters(new InputFilter[]{mLowerFilter});
		mEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(28));
		mEditText.setTextColor(0xff414141);
		mEditText.setHintTextColor(0xffaaaaaa);
		mEditText.setPadding(px(15), 0, px(15), 0);
		LayoutParams edit = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The field is anchored to both side boxes, so it shrinks as controls are added to either
		// one.
		edit.addRule(RIGHT_OF, mLeftLayout.getId());
		edit.addRule(LEFT_OF, mRightLayout.getId());
		addView(mEditText, edit);
	}

	int px(int designPx) {
		return SimpleLayout.px(getContext(), designPx);
	}

	public void addLogoView(Context context, String assetName) {
		ImageView logo = new ImageView(context);
		logo.setImageDrawable(DrawableUtils.getDrawable(context, assetName));
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px(40), px(40));
		params.rightMargin = px(10);
		// Index 0 puts the logo before the caption, whichever of the two is added first.
		mLeftLayout.addView(logo, 0, params);
	}

	/**
	 * Caption at the left of the field (after the logo); not the field content.
	 */
	public void setText(String text) {
		mTextView.setText(text);
		mTextView.setVisibility(VISIBLE);
	}

	/**
	 * Fixed text at the left (the "+86" prefix); it is the caption of the row.
	 */
	public void addTextView(Context context, String text) {
		setText(text);
	}

	/**
	 * A "×" that clears the field, shown while the field has text.
	 */
	public void addDeleteView(Context context) {
		final TextView delete = new TextView(context);
		delete.setText("×");
		delete.setTextColor(0xffaaaaaa);
		delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, px(40));
		delete.setPadding(px(15), 0, px(20), 0);
		// The × starts out matching the text already in the field, because the watcher below only
		// sees later changes.
		delete.setVisibility(mEditText.length() > 0 ? VISIBLE : GONE);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every change, whether typed, cleared or set in code.
				delete.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});
		mRightLayout.addView(delete);
	}

	/**
	 * Show/hide control: starts masked (hideAsset, cb told 0); each click switches and tells cb.
	 */
	public void addStateView(final Context context, final String showAsset,
			final String hideAsset, final InputStateCallback cb) {
		final ImageView state = new ImageView(context);
		state.setScaleType(ImageView.ScaleType.FIT_CENTER);
		state.setImageDrawable(DrawableUtils.getDrawable(context, hideAsset));
		state.setPadding(px(10), 0, px(20), 0);
		state.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips between 0 and 1. The icon shows showAsset while the text is
				// shown and hideAsset while it is masked.
				mState = mState == 1 ? 0 : 1;
				state.setImageDrawable(DrawableUtils.getDrawable(context,
						mState == 1 ? showAsset : hideAsset));
				// The field's masking is not changed here, so cb must apply the new mode itself.
				cb.onStateChange(mState);
			}
		});
		mRightLayout.addView(state, new LinearLayout.LayoutParams(px(70), px(40)));
		// State is reset and cb is told once during setup, so the field starts masked, in step
		// with the icon.
		mState = 0;
		cb.onStateChange(mState);
	}

	/**
	 * Puts the view (with its RelativeLayout.LayoutParams, ALIGN_PARENT_RIGHT) at the right of
	 * the row; the other right-hand controls move to its left.
	 */
	public void addExtView(View view) {
		// LEFT_OF needs a real id, so one is generated when the view has none.
		if (view.getId() == NO_ID) {
			view.setId(View.generateViewId());
		}
		addView(view);
		LayoutParams params = (LayoutParams) mRightLayout.getLayoutParams();
		// The right box stops hugging the parent's edge and sits left of the new view. A second
		// extra view re-anchors the box to itself.
		params.removeRule(ALIGN_PARENT_RIGHT);
		params.addRule(LEFT_OF, view.getId());
		mRightLayout.setLayoutParams(params);
	}

	/**
	 * Left and right margins of the field in px; -1 keeps a margin as it is.
	 */
	public void setEditMargin(int left, int right) {
		LayoutParams params = (LayoutParams) mEditText.getLayoutParams();
		// -1 means keep the current margin; any other value, 0 included, replaces it, so (-1, 30)
		// changes only the right margin.
		if (left != -1) {
			params.leftMargin = left;
		}
		if (right != -1) {
			params.rightMargin = right;
		}
		mEditText.setLayoutParams(params);
	}

	public EditText getEditText() {
		return mEditText;
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setEditText(String text) {
		mEditText.setText(text);
		// Puts the cursor after the set text, so typing continues from the end.
		mEditText.setSelection(mEditText.length());
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	/**
	 * Phone-number mode: phone keyboard, at most 11 digits.
	 */
	public void setMobile(boolean mobile) {
		if (mobile) {
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			// setFilters replaces the whole array, so mLowerFilter is listed again next to the
			// 11-character cap.
			mEditText.setFilters(new InputFilter[]{mLowerFilter, new InputFilter.LengthFilter(11)});
		} else {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			mEditText.setFilters(new InputFilter[]{mLowerFilter});
		}
	}

	public void setPassword(boolean password) {
		// Only the display switches between masked and plain; the input type stays as it was.
		mEditText.setTransformationMethod(password ? PasswordTransformationMethod.getInstance()
				: HideReturnsTransformationMethod.getInstance());
	}

	/**
	 * Typed (and set) text is turned to lower case.
	 */
	public void toLowerCase(boolean lowerCase) {
		// Only later edits are affected; text already in the field keeps its case.
		mLowerCase = lowerCase;
	}
}
