/*
 * Builds the screen that asks for a mobile number: a tip line, a phone field with a +86 prefix and
 * a delete control, a next button and an optional bottom text link, stacked vertically. Both the
 * button (setOnNextClickListener) and the keyboard's done key (setActionListener) read the field
 * and run check(). They pass the number to onNextClickListener only if it is non-empty and
 * Tools.isPhone accepts it. setTipText, setEditText and setEnableBottom fill in content after
 * createLayout has built the views, and setOnNormalRegisterListener handles taps on the bottom
 * text.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

/**
 * 输入手机号的布局
 */
public class UpgradeMobileLayout extends SimpleLayout {
    private TextView mTipView;
    private InputLayout mInputLayout;
    private BtnLayout   mBtnLayout;
    private TextView  mNormalRegister;


    public UpgradeMobileLayout(final Context context) {
        super(context);
    }

    @Override
    public View createLayout(final Context context, final String... params) {


        this.mTipView = createTipText(context);

        this.mInputLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
        this.mInputLayout.addTextView(context, "+86");
        this.mInputLayout.setHint("请输入手机号");
        this.mInputLayout.setMobile(true);
        this.mInputLayout.addDeleteView(context);
        this.mInputLayout.setInputType(InputType.TYPE_CLASS_PHONE);

        this.mBtnLayout = createBtnLayout(context);

        this.mNormalRegister = createBottomLayout(context);


        final LinearLayout mainLi = new LinearLayout(context);
        mainLi.setOrientation(LinearLayout.VERTICAL);
        mainLi.addView(this.mTipView);
        mainLi.addView(this.mInputLayout);
        mainLi.addView(this.mBtnLayout);
        mainLi.addView(this.mNormalRegister);

        return mainLi;
    }

    /**
     * Prefills the phone field through the input view. It needs createLayout to have built
     * mInputLayout first.
     */
    public void setEditText(String contents){
        this.mInputLayout.setEditText(contents);
    }


    private TextView createTipText(final Context context) {
        final TextView textView = new TextView(context);
        textView.setTextColor(0xff595656);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.leftMargin = getPX(44);
        layoutParams.rightMargin = getPX(44);
        textView.setLayoutParams(layoutParams);
        return  textView;
    }

    public void setTipText(String contents){
        this.mTipView.setText(contents);
    }

    private BtnLayout createBtnLayout(final Context context) {
        final BtnLayout btnLayout = new BtnLayout(context, 0, 0, 1);
        btnLayout.setLeftText("下一步");
        btnLayout.setVisible(true, false);
        return btnLayout;
    }

    private TextView createBottomLayout(final Context context) {
        final TextView text = new TextView(context);
        // The text starts empty, so the bottom line shows nothing until setEnableBottom(true)
        // gives it the upgrade label.
        text.setText("");
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        text.setTextColor(0xff595656);
        text.setBackgroundColor(0x00000000);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        text.setLayoutParams(layoutParams);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        return text;
    }

    public void setEnableBottom(boolean isEnable){
        // Disabling only clears the text. Any click listener set through
        // setOnNormalRegisterListener stays attached to the view.
        if (!isEnable){
            this.mNormalRegister.setText("");

        }else{
            this.mNormalRegister.setText("升级为游族账号");
        }
    }

    public interface onNextClickListener {
        public void onClick(String sub);
    }

    public void setActionListener(final Activity activity, final onNextClickListener listener) {
        this.mInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.mInputLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // The keyboard is hidden before validation, so it is already gone when a failure
                // toast appears or the listener runs.
                Tools.hideKeyboard(activity);
                final String phoneNumber = UpgradeMobileLayout.this.mInputLayout.getText();
                if (check(phoneNumber)) {
                    listener.onClick(phoneNumber);
                }
                // Returning false leaves the DONE action unconsumed, so its default handling still
                // runs.
                return false;
            }
        });
    }

    public void setOnNextClickListener(final onNextClickListener listener) {
        // A null listener leaves whatever listener the button already had in place rather than
        // clearing it.
        if (listener != null) {
            this.mBtnLayout.setLeftButtonListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // The number is read at tap time, so the check sees any edits made after the
                    // listener was set.
                    final String phoneNumber = UpgradeMobileLayout.this.mInputLayout.getText();
                    if (check(phoneNumber)) {
                        listener.onClick(phoneNumber);
                    }

                }
            });
        }

    }


    /**
     * Returns true only for a non-empty string that Tools.isPhone accepts. An empty field fails at
     * the first step with a prompt toast, and any other string that Tools.isPhone rejects gets the
     * wrong-number toast. Both failures are logged under TYPE_ACCOUNT_UPGRADE.
     */
    private boolean check(final String phoneNumber) {
        boolean isCheck = false;
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getContext(), "请输入手机号");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "请输入手机号", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        } else if(!Tools.isPhone(phoneNumber)) {
            ToastUtils.show(getContext(), "请输入正确的手机号");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "请输入正确的手机号", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        }else {
            isCheck =true;
        }


        return isCheck;
    }

    /**
     * 设置底部文字的点击监听
     */
    public void setOnNormalRegisterListener(final OnClickListener listener) {
        this.mNormalRegister.setOnClickListener(listener);
    }

}
