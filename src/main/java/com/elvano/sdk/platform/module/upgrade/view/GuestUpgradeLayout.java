/*
 * Builds the form that turns a guest session into a registered account: an account field, a
 * password field with a show/hide toggle, a submit button and an agreement checkbox, stacked
 * vertically. A submit can come from the button, wired by setonUpdataListener, or from the
 * keyboard's done key on the password field, wired by setActionListener. Both paths run the same
 * check() and hand the account and password text to the supplied onUpdataListener only when it
 * passes. The views are created in createLayout, so the listener setters and setOnProtocalListener
 * need it to have run first. A failed check shows a toast, and a field error is also recorded
 * through LogStatsUtils.
 */
package com.elvano.sdk.platform.module.upgrade.view;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class GuestUpgradeLayout extends SimpleLayout {
    private InputLayout mAccountLayout;
    private InputLayout mPasswordLayout;
    private CheckBoxLayout mProtocalLayout;
    private BtnLayout mBtnLayout;

    public GuestUpgradeLayout(final Context context) {
        super(context);
    }

    @Override
    public View createLayout(final Context context, final String... params) {
        setEnableBack(true);
        this.mAccountLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
        this.mAccountLayout.setText("账号："); // 账号
        this.mAccountLayout.setHint("账号：5-20个字母数字组合");
        this.mAccountLayout.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        this.mAccountLayout.addLogoView(context, "yzsdk_icon/head"); // 人头
        this.mAccountLayout.toLowerCase(true);
        this.mPasswordLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
        this.mPasswordLayout.setText("密码："); // 密码
        this.mPasswordLayout.setHint("密码：6-20个字符组合");
        this.mPasswordLayout.addLogoView(context, "yzsdk_icon/lock"); // 锁
        this.mPasswordLayout.addStateView(context, "yzsdk_icon/show",
                "yzsdk_icon/hide", new InputLayout.InputStateCallback() {
                    @Override
                    public void onStateChange(final int state) {
                        final EditText password = GuestUpgradeLayout.this.mPasswordLayout
                                .getEditText();
                        // State 1 shows the password as plain text, and any other state value
                        // masks it again.
                        if (1 == state) {
                            password.setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                        } else {
                            password.setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                        }
                    }
                }); // 小眼睛
        // The account field's action key moves on toward the password field.
        this.mAccountLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.mAccountLayout.getEditText().setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                    	// Clearing focus and returning false leaves the action unconsumed, so the
                    	// default handling of IME_ACTION_NEXT still runs and can move focus on.
                    	GuestUpgradeLayout.this.mAccountLayout.getEditText().clearFocus();
                        return false;
                    }
                });

        this.mProtocalLayout = new CheckBoxLayout(context, 1);
        this.mBtnLayout = createBtnLayout(context);

        final LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.addView(this.mAccountLayout);
        parent.addView(this.mPasswordLayout);
        parent.addView(this.mBtnLayout);
        // The checkbox sits below the button. check() reads its state on every submit, so ticking
        // it after a failed attempt is enough to pass that step.
        parent.addView(this.mProtocalLayout);
        return parent;
    }

    private BtnLayout createBtnLayout(final Context context) {
        final BtnLayout btnLayout = new BtnLayout(context, 0, 0, 1);
        btnLayout.setLeftText("注册并升级");
        btnLayout.setVisible(true, false);
        return btnLayout;
    }

    public void setOnProtocalListener(final OnClickListener listener) {
        this.mProtocalLayout.setOnTextClickListener(listener);
    }

    public void setActionListener(final Activity activity, final onUpdataListener listener) {
        // The password field's action becomes DONE, so the keyboard's done key submits through the
        // same validation as the button.
        this.mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.mPasswordLayout.getEditText().setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                        // A null listener only skips the callback. check() still runs first, so an
                        // invalid form still shows its toast.
                        if (check() && listener != null) {
                            listener.onClick(GuestUpgradeLayout.this.mAccountLayout.getText(),
                                    GuestUpgradeLayout.this.mPasswordLayout.getText());
                        }
                        // Returning false leaves DONE unconsumed, so the keyboard's own handling
                        // of the action still runs after the submit.
                        return false;
                    }
                });
    }

    public void setonUpdataListener(final onUpdataListener listener) {
        this.mBtnLayout.setLeftButtonListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (check() && listener != null) {
                    listener.onClick(GuestUpgradeLayout.this.mAccountLayout.getText(),
                            GuestUpgradeLayout.this.mPasswordLayout.getText());
                }
            }
        });
    }

    public interface onUpdataListener {
        public void onClick(String account, String password);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, which shows one toast.
     * Account and password failures are also logged under TYPE_ACCOUNT_UPGRADE. It returns true
     * only when every check passes. For example, the account "ab1" fails the under-five-characters
     * check before either Tools rule is tried, and a valid account with an empty password fails at
     * the password-empty step.
     */
    private boolean check() {
        boolean isCheck = false;
        // The agreement must be ticked before any field is examined. This failure is only toasted,
        // not logged.
        if (!this.mProtocalLayout.isChecked()) {
            ToastUtils.show(getContext(), "您还未同意游族用户服务协议"); // 您还未同意游族用户服务协议
        } else if (this.mAccountLayout.getEditText().length() <= 0) {
            ToastUtils.show(getContext(), "账号不能为空");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号不能为空", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        } else if (this.mAccountLayout.getEditText().length() < 5) {
            ToastUtils.show(getContext(), "账号长度不能小于5位");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号长度不能小于5位", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        } else if (Tools.canRegisterOne(this.mAccountLayout.getText())) {
            ToastUtils.show(getContext(), "账号不能为纯数字");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号不能为纯数字", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        } else if (!Tools.canRegisterTwo(this.mAccountLayout.getText())) {
            ToastUtils.show(getContext(), "账号只能是小写字母和数字组合，且字母开头");
            LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号只能是小写字母和数字组合，且字母开头", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        } else if (this.mPasswordLayout.getEditText().length() <= 0) {
            ToastUtils.show(getContext(), "密码不能为空");
            LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码不能为空", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        } else if (this.mPasswordLayout.getEditText().length() < 6) {
            ToastUtils.show(getContext(), "密码长度不能小于6位");
            LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码长度不能小于6位", LogStatsUtils.TYPE_ACCOUNT_UPGRADE);
        } else {
            isCheck = true;
        }
        return isCheck;
    }

}
