/*
 * Shows a centred white rounded card with an account line, made of a label and the account text,
 * above a spinning loading icon and a status line. Each size is computed from
 * LayoutUtils.getLayoutWidth as a fraction of 600, or of 625 for the card itself, so the card
 * scales with the reported width. The whole tree is built once in the constructor; afterwards
 * callers only change the account text and the label's visibility.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.anim.LoadingAnimation;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

public class VerifyLayout extends RelativeLayout {

    private TextView mTipText;

    private TextView mAccountText;

    /***
     * Layout Width.
     */
    private int mLayoutWidth;

    public VerifyLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Example with a width of 600: top gap 10, card padding 100 horizontal and 40 vertical,
        // loading icon 30 by 30, text sizes 32 and 35 px.
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        LinearLayout parentLayout = new LinearLayout(context);

        LinearLayout accountLayout = createAccountLayout(context);
        LinearLayout loadLayout = createLoadLayout(context);
        loadLayout.setPadding(0, mLayoutWidth * 10 / 600, 0, 0);

        parentLayout.addView(accountLayout);
        parentLayout.addView(loadLayout);
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        // Integer division truncates, so a width of 600 gives a card of 633 by 192 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mLayoutWidth * 660 / 625, mLayoutWidth * 200 / 625);

        parentLayout.setLayoutParams(params);

        int padding = mLayoutWidth * 100 / 600;

        parentLayout.setPadding(padding, mLayoutWidth * 40 / 600, padding,
                mLayoutWidth * 40 / 600);

        parentLayout.setBackgroundDrawable(new RoundCorner(context, Color.WHITE));
        parentLayout.setGravity(Gravity.CENTER);
        this.setGravity(Gravity.CENTER);
        addView(parentLayout);
    }

    private LinearLayout createLoadLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(createLoadingImage(context));
        layout.addView(createTitleView(context));
        return layout;
    }

    private ImageView createLoadingImage(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context,
                "yzsdk_icon/loading"));
        // The animation is started once here, and nothing in this class stops it.
        imageView.startAnimation(new LoadingAnimation(context));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mLayoutWidth * 30 / 600, mLayoutWidth * 30 / 600);
        params.rightMargin = mLayoutWidth * 20 / 600;
        imageView.setLayoutParams(params);
        return imageView;
    }

    private TextView createTitleView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xff414141);
        textView.setText("正在登录...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 32 / 600);
        return textView;
    }

    private LinearLayout createAccountLayout(Context context) {
        LinearLayout parentLayout = new LinearLayout(context);
        mTipText = new TextView(context);
        mTipText.setText("游族账号");
        int padding = mLayoutWidth * 23 / 600;
        mTipText.setPadding(0, 0, padding, 0);
        mTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
        mTipText.setTextColor(0xff414141);
        mAccountText = new TextView(context);
        mAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 35 / 600);
        mAccountText.setTextColor(0xfff66815);
        // A single line with an end ellipsis keeps a long account value from wrapping inside the
        // card, whose height is fixed.
        mAccountText.setSingleLine(true);
        mAccountText.setText("23434234");
        mAccountText.setEllipsize(TextUtils.TruncateAt.END);
        parentLayout.addView(mTipText);
        parentLayout.addView(mAccountText);
        return parentLayout;
    }

    /**
     * Changes only the account value. The label is controlled through setTipVisible.
     */
    public void setText(String text) {
        mAccountText.setText(text);

    }

    /**
     * GONE also frees the label's space, so the account text moves to the start of its row.
     */
    public void setTipVisible(boolean isFlag) {
        mTipText.setVisibility(isFlag ? VISIBLE : GONE);

    }

}
