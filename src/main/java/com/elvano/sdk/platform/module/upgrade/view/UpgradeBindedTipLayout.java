/*
 * Builds a centred dialog card telling the user that a mobile number is already registered, with a
 * tip line above two equal-width buttons: cancel on the left and upgrade on the right. All sizes
 * are fractions of LayoutUtils.getLayoutWidth, which init reads once, so the card scales with that
 * width. Callers fill in the message with setTipMobile and attach tap handling with the two
 * listener setters; until they do, the buttons react to nothing.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.bg.TipRoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;

/**
 * Tip dialog shown when a mobile number is already registered, offering to cancel or to upgrade to
 * a Elvano account.
 */
public class UpgradeBindedTipLayout extends LinearLayout {
    private Button  mLeftBtn;
    private Button  mRightBtn;
    private TextView mTipView;


    private int mLayoutWidth;

    public UpgradeBindedTipLayout(final Context context) {
        super(context);
        // init runs from the constructor, so mTipView and both buttons exist before any public
        // setter can be called.
        init(context);
    }

    public  void init(final Context context) {
        this.mLayoutWidth = LayoutUtils.getLayoutWidth(context);
        addView(createLinearLayout(context));
        setGravity(Gravity.CENTER);
    }
    private LinearLayout createLinearLayout(final Context context) {

        // This sets the orientation of the outer layout, not of the card built below, which gets
        // its own vertical orientation.
        setOrientation(LinearLayout.VERTICAL);

        this.mTipView   = createTipView(context);
        // 取消升级
        this.mLeftBtn  = createBtnView(context, "取消升级", DrawableUtils.newSelector(new TipRoundCorner(context, 0xffffffff, true), new TipRoundCorner(context, 0xff888888, true)));
        // 升级为游族账号
        this.mRightBtn = createBtnView(context, "升级为游族账号", DrawableUtils.newSelector(new TipRoundCorner(context, 0xffffffff, false), new TipRoundCorner(context, 0xff888888, false)));
        this.mRightBtn.getPaint().setFakeBoldText(true);


        final LinearLayout linearBtn = new LinearLayout(context);
        linearBtn.setOrientation(LinearLayout.HORIZONTAL);
        linearBtn.addView(this.mLeftBtn);
        linearBtn.addView(this.mRightBtn);

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundDrawable(new RoundCorner(context, 0xffffffff));
        // The card width is 510/625 of the layout width with integer division, so a width of 625
        // gives 510 and a width of 1000 gives 816.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(this.mLayoutWidth * 510 / 625, ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout.addView(this.mTipView);
        linearLayout.addView(linearBtn);
        return linearLayout;
    }

    public void setTipMobile(String mobile){
        final SpannableString tipMessage = new SpannableString(String.format("手机号%1$s已被注册\n您可以选择升级为游族账号", mobile));
        // The span covers indices 3 up to 14, exclusive, which start right after the
        // three-character prefix. An 11-digit number is coloured exactly, and a number of any
        // other length moves where the colour stops relative to the number.
        tipMessage.setSpan(new ForegroundColorSpan(0xffed610f), 3, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.mTipView.setText(tipMessage);
    }

    private TextView createTipView(final Context context) {
        final TextView textView = new TextView(context);
        textView.setTextColor(0xff595656);
        // The text size in pixels is 32/625 of the width, for example 32px at 625. The buttons use
        // the same ratio, so the tip and the button labels match.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mLayoutWidth * 32 / 625);
        // The padding base is 10/525 of the width, for example 10 at 525, tripled to 30 on every
        // side.
        final int padding = this.mLayoutWidth * 10 / 525;
        textView.setPadding(padding * 3, padding * 3, padding * 3, padding * 3);
        return textView;
    }

    private Button createBtnView(final Context context, final String text, final Drawable bgDrawable) {
        final Button btn = new Button(context);
        btn.setTextColor(0xff0000ff);
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mLayoutWidth * 32 / 625);
        btn.setBackgroundDrawable(bgDrawable);
        btn.setGravity(Gravity.CENTER);
        final int padding = this.mLayoutWidth * 20 / 625;
        btn.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 makes the two buttons split the row equally, whatever the
        // length of their text.
        final LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        btn.setLayoutParams(layoutParams);
        return btn;
    }

    public void setUpdataCancelListener(final OnClickListener listener) {
        this.mLeftBtn.setOnClickListener(listener);
    }

    public void setUpdataConfirmListener(final OnClickListener listener) {
        this.mRightBtn.setOnClickListener(listener);
    }

}
