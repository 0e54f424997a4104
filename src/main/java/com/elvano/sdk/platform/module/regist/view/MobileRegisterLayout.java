/*
 * Builds a phone-number entry screen: an input row with a "+86" label and a delete control above a
 * single next button, stacked vertically. setEditText, setActionListener and
 * setOnNextClickListener use the fields that createLayout assigns, so createLayout must have run
 * before any of them is called. Both the keyboard Done action and the button read the typed text
 * and run it through check. The text goes to the caller's onNextClickListener only when it passes.
 * On failure, check shows a toast and records an account-register error.
 */
package com.elvano.sdk.platform.module.regist.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class MobileRegisterLayout extends SimpleLayout {

    private InputLayout mInputLayout;
    private BtnLayout mBtnLayout;

    public MobileRegisterLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... str) {
        // Back starts enabled on every instance; RegistMobileModel turns it off afterwards when
        // needed.
        setEnableBack(true);
        // 手机号
        mInputLayout = new InputLayout(context, getPX(80));
        mInputLayout.setText("+86  ");
        mInputLayout.setHint("请输入手机号");
        mInputLayout.addTextView(context, "+86");
        mInputLayout.setMobile(true);
        mInputLayout.addDeleteView(context);

        // 按钮
        mBtnLayout = new BtnLayout(context, getPX(60));
        mBtnLayout.setVisible(true, false);
        mBtnLayout.setLeftText("下一步");

        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);

        vLayout.addView(mInputLayout);
        vLayout.addView(mBtnLayout);

        return vLayout;
    }

    public void setEditText(String s) {
        mInputLayout.setEditText(s);
    }

    public void setActionListener(final Activity activity, final onNextClickListener listener) {
        // If createLayout has not assigned the input yet, no Done handling is installed and the
        // call does nothing.
        if (mInputLayout != null) {
            mInputLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            mInputLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard hides on every editor action, even when the number then fails
                    // validation.
                    Tools.hideKeyboard(activity);
                    String phoneNumber = mInputLayout.getText();
                    if (check(phoneNumber)) {
                        listener.onClick(phoneNumber);
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    public void setOnNextClickListener(final onNextClickListener listener) {
        // A null listener leaves the button without any click handler.
        if (listener != null) {
            mBtnLayout.setLeftButtonListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumber = mInputLayout.getText();
                    if (check(phoneNumber)) {
                        listener.onClick(phoneNumber);
                    }
                }
            });
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty text, then fewer than 6
     * characters, then Tools.isPhone. For example, "12345" fails the length test and never reaches
     * isPhone. Each failure shows a toast and records an error of type TYPE_ACCOUNT_REGISTER.
     */
    private boolean check(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getContext(), "请输入手机号");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "请输入手机号", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
            return false;
        } else if (phoneNumber.length() < 6) {
            ToastUtils.show(getContext(), "请输入正确的手机号");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "请输入正确的手机号", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
            return false;
        } else if (!Tools.isPhone(phoneNumber)) {
            ToastUtils.show(getContext(), "请输入正确的手机号");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "请输入正确的手机号", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
            return false;
        }
        return true;
    }

    public interface onNextClickListener {
        void onClick(String mobile);
    }
}
