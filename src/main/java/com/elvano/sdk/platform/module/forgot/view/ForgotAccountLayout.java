/*
 * Builds the account-entry step of password recovery: a tip line, a single text field and one
 * button stacked vertically, with back navigation enabled. Callers attach a CheckAccountListener
 * through setCheckAccountListener for the button, and through setAction for the keyboard action.
 * Both paths pass the listener whatever the field's getText returns at that moment. Both setters
 * and setEditText use views that createLayout builds, so createLayout must run first.
 */
package com.elvano.sdk.platform.module.forgot.view;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class ForgotAccountLayout extends SimpleLayout {

	private InputLayout mInputAccount;
	private BtnLayout btn;

	public ForgotAccountLayout(Context context) {
		super(context);
	}

	@Override
	public View createLayout(Context context, String... extData) {
		setEnableBack(true);
		TextView tipView = createTipView(context);
		mInputAccount = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
		mInputAccount.addDeleteView(context);
		mInputAccount.setHint("请输入游族账号");
		mInputAccount.toLowerCase(true);
		btn = new BtnLayout(context, 0, 0, 1);
		btn.setLeftText("下一步");
		// Only the button's left slot is used: it carries the label here and, through
		// setCheckAccountListener, the click handler.
		btn.setVisible(true, false);
		btn.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(tipView);
		linearLayout.addView(mInputAccount);
		linearLayout.addView(btn);
		return linearLayout;
	}

	private TextView createTipView(Context context) {
		TextView tipView = new TextView(context);
		tipView.setText("如果已经绑定手机号，可以通过短信验证找回密码");
		tipView.setTextColor(0xff595656);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
		tipView.setPadding(getPX(44), getPX(20), getPX(44), 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tipView.setLayoutParams(params);
		return tipView;
	}

	/**
	 * The null check skips all setup when createLayout has not built the field yet. The listener
	 * is called for every editor action, whatever actionId is. Returning false leaves the event
	 * unconsumed, so the editor's default handling still runs.
	 */
	public void setAction(int ime, final CheckAccountListener listener) {
		if (mInputAccount != null) {
			mInputAccount.getEditText().setImeOptions(ime);
			mInputAccount.getEditText().setOnEditorActionListener(
					new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							listener.onClick(mInputAccount.getText());
							return false;
						}
					});
		}
	}

	public void setEditText(String mobile) {
		mInputAccount.setEditText(mobile);
	}

	public void setCheckAccountListener(
			final CheckAccountListener checkAccountListener) {
		btn.setLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAccountListener.onClick(mInputAccount.getText());
			}
		});
	}

	/**
	 * A concrete class with an empty onClick, so callers subclass it and override onClick; an
	 * instance that is not overridden ignores the account.
	 */
	public static class CheckAccountListener {
		public void onClick(String account) {

		}
	}
}
