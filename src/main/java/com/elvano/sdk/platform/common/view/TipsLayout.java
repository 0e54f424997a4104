/*
 * Lays out a single-line banner, 660 by 96 design px, that shows an account-type label before the
 * user name. QQ/WeChat sessions show only the name, with any leading qquser or wxuser removed.
 * Types other than 0, 10 and 11 keep the default account label.
 */
package com.elvano.sdk.platform.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;

/**
 * Content of the login-success banner: the kind of account and its name.
 */
public class TipsLayout extends LinearLayout {

	/**
	 * @param type account type of the session: 0 guest, 10 mobile, 11 QQ/WeChat, else an
	 *             account (1, 2)
	 */
	public TipsLayout(Context context, String userName, int type) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
		setLayoutParams(new ViewGroup.LayoutParams(SimpleLayout.px(context, 660),
				SimpleLayout.px(context, 96)));
		int padding = SimpleLayout.px(context, 40);
		setPadding(padding, 0, padding, 0);
		String label = "游族账号";
		if (type == 0) {
			label = "游客账号";
		} else if (type == 10) {
			label = "手机账号";
		} else if (type == 11) {
			// QQ / WeChat: the name without its qquser / wxuser prefix, as on the verify screen
			label = null;
			// replaceFirst with an anchored pattern strips only a leading prefix: "qquser123"
			// becomes "123" and "wxuserabc" becomes "abc", while a name without the prefix stays
			// unchanged.
			userName = userName == null ? null : userName.replaceFirst("^(qq|wx)user", "");
		}
		if (label != null) {
			addView(createTextView(context, label, 0xff414141));
		}
		TextView name = createTextView(context, userName, 0xfff66815);
		name.setSingleLine(true);
		// A long name is cut off with an ellipsis at its end instead of wrapping, which keeps the
		// banner at its fixed height.
		name.setEllipsize(TextUtils.TruncateAt.END);
		addView(name);
	}

	private TextView createTextView(Context context, String text, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleLayout.px(context, 32));
		view.setPadding(0, 0, SimpleLayout.px(context, 20), 0);
		return view;
	}
}
