/*
 * Builds a vertical layout of a tip text above a button row. Both fields are set only in
 * createLayout, so setTipText and setButton rely on it having run. setButton sets the text and
 * listener of the left button only.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

/**
 * 提示文字加一个按钮 (设置密码提示页, 升级成功页)
 */
public class UpgradeTipLayout extends SimpleLayout {
    private TextView  mTipView;
    private BtnLayout mBtnLayout;

    public UpgradeTipLayout(final Context context) {
        super(context);
    }

    @Override
    public View createLayout(final Context context, final String... params) {
        this.mTipView = new TextView(context);
        this.mTipView.setTextColor(0xff595656);
        // getPX already gives pixels, so the size is set in PX units to avoid scaling it a second
        // time.
        this.mTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        this.mTipView.setPadding(getPX(44), getPX(50), getPX(44), getPX(50));

        this.mBtnLayout = new BtnLayout(context, 0, 0, 1);
        this.mBtnLayout.setVisible(true, false);

        final LinearLayout mainLi = new LinearLayout(context);
        mainLi.setOrientation(LinearLayout.VERTICAL);
        mainLi.addView(this.mTipView);
        mainLi.addView(this.mBtnLayout);
        return mainLi;
    }

    /**
     * 提示文字, start..end 的字 (手机号, 账号) 高亮
     */
    public void setTipText(String tip, int start, int end) {
        final SpannableString text = new SpannableString(tip);
        // start and end must lie within tip, with start not after end, or setSpan throws. The
        // colour covers the characters from start up to, but not including, end.
        text.setSpan(new ForegroundColorSpan(0xffed610f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.mTipView.setText(text);
    }

    public void setButton(String text, OnClickListener listener) {
        this.mBtnLayout.setLeftText(text);
        this.mBtnLayout.setLeftButtonListener(listener);
    }
}
