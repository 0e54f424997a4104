/*
 * Builds the account-and-password registration form, stacked vertically: account and password
 * inputs, a numeric captcha field, a register button and a protocol checkbox. Next on the account
 * field moves focus to the password. The password's editor action either submits or, when the
 * captcha is visible, moves focus to the captcha. Captcha Done and the button always submit. Every
 * submit path runs check(), which requires the protocol box and a correct captcha before the
 * account and password rules. Only then does it pass account, password, captcha text and captcha
 * key to onRegisterListener.
 */
package com.elvano.sdk.platform.module.regist.view;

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
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

public class RegisterLayout extends SimpleLayout {

    private InputLayout mAccountLayout; // 用户名
    private InputLayout mPasswordLayout; // 密码
    private CaptchaLayout mCaptchaLayout; // 验证码
    private BtnLayout mBtnLayout; // 按钮
    private CheckBoxLayout mProtocalLayout; // 阅读协议

    public RegisterLayout(Context context) {
        super(context);
    }

    @Override
    public View createLayout(Context context, String... str) {
        setEnableBack(true);
        setEnableClose(true);

        // 用户名
        mAccountLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
        mAccountLayout.addLogoView(context, "yzsdk_icon/head");
        mAccountLayout.addDeleteView(context);
        mAccountLayout.setHint("账号：5-20个字母数字组合");
        // Lower-case mode is set on the account field. check() later rejects accounts that
        // Tools.canRegisterTwo refuses; the message for that case asks for lower-case letters and
        // digits starting with a letter.
        mAccountLayout.toLowerCase(true);

        // 密码
        mPasswordLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
        mPasswordLayout.setHint("密码：6-20个字符组合");
        mPasswordLayout.addLogoView(context, "yzsdk_icon/lock");
        // The state view swaps the transformation method: index 1 reveals the text, and any other
        // index masks it again.
        mPasswordLayout.addStateView(context, "yzsdk_icon/show", "yzsdk_icon/hide", new InputLayout.InputStateCallback() {
            @Override
            public void onStateChange(int index) {
                EditText editText = mPasswordLayout.getEditText();
                if (1 == index) { // 显示密码
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        mAccountLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mAccountLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL, sent by keyboards or Enter keys that report no action, is treated the
                // same as Next.
                if (EditorInfo.IME_ACTION_NEXT == actionId || actionId == EditorInfo.IME_NULL) {
                    mAccountLayout.getEditText().clearFocus();
                    mPasswordLayout.getEditText().requestFocus();
                }
                // Returning false lets the editor's own handling continue after the focus moves to
                // the password.
                return false;
            }
        });

        // 验证码
        mCaptchaLayout = new CaptchaLayout(context);
        mCaptchaLayout.setHintText("请输入验证码，点击有图刷新");
        // The captcha field takes digits only.
        mCaptchaLayout.setInputType(InputType.TYPE_CLASS_NUMBER);

        // 注册
        mBtnLayout = createBtnLayout(context);

        // 阅读协议
        mProtocalLayout = new CheckBoxLayout(context, 1);

        LinearLayout vLayout = new LinearLayout(context);
        vLayout.setOrientation(LinearLayout.VERTICAL);
        vLayout.addView(mAccountLayout);
        vLayout.addView(mPasswordLayout);
        vLayout.addView(mCaptchaLayout);
        vLayout.addView(mBtnLayout);
        vLayout.addView(mProtocalLayout);
        return vLayout;
    }

    private BtnLayout createBtnLayout(Context context) {
        BtnLayout layout = new BtnLayout(context, 0);
        layout.setVisible(true, false);
        layout.setLeftText("注册并登录");
        return layout;
    }

    public void setOnProtocalListener(OnClickListener listener) {
        mProtocalLayout.setOnTextClickListener(listener);
    }

    public void setActionListener(final Activity activity, final onRegisterListener listener) {
        // With a null listener, no editor handlers are installed on the password or captcha
        // fields.
        if (listener != null) {
            mPasswordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mPasswordLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // While the captcha is hidden, the password is the last input, so its action
                    // submits. Once showCaptcha has made the captcha visible, the action only
                    // moves focus there, and the captcha's Done submits instead.
                    if (!mCaptchaLayout.isShown()) {
                        Tools.hideKeyboard(activity);
                        if (check()) {
                            listener.onClick(mAccountLayout.getText(), mPasswordLayout.getText(),
                                    mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                        }
                    } else {
                        mPasswordLayout.getEditText().clearFocus();
                        mCaptchaLayout.getEditText().requestFocus();
                    }
                    return false;
                }
            });
            mCaptchaLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            mCaptchaLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The captcha's Done always submits, hiding the keyboard first, whatever the
                    // password field's state.
                    Tools.hideKeyboard(activity);
                    if (check()) {
                        listener.onClick(mAccountLayout.getText(), mPasswordLayout.getText(),
                                mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Unlike the editor-action paths, a button submit does not hide the keyboard.
     */
    public void setOnRegisterListener(final onRegisterListener listener) {
        if (listener != null) {
            mBtnLayout.setLeftButtonListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check()) {
                        listener.onClick(mAccountLayout.getText(), mPasswordLayout.getText(),
                                mCaptchaLayout.getText(), mCaptchaLayout.getCaptchaKey());
                    }
                }
            });
        }
    }

    /**
     * Check order: protocol box, captcha, account rules, then password rules. The account must be
     * non-empty, at least 5 characters, not flagged by canRegisterOne, and accepted by
     * canRegisterTwo. The password must be non-empty, at least 6 characters, and not flagged by
     * StringFilter. The first failure stops the check. For example, account "abc" with a correct
     * captcha fails at length 3 < 5, and the password is never checked.
     */
    private boolean check() {
        // Neither this failure nor a wrong captcha is recorded through LogStatsUtils; only account
        // and password failures are.
        if (!mProtocalLayout.isChecked()) {
            ToastUtils.show(getContext(), "您还未同意游族用户服务协议");
            return false;
        } else {
            // A captcha that is not correct returns false here with no toast and no stats record.
            if (mCaptchaLayout.isCorrect()) {
                // The length tests read the EditText directly, while canRegisterOne,
                // canRegisterTwo and StringFilter use InputLayout.getText().
                if (mAccountLayout.getEditText().length() <= 0) {
                    ToastUtils.show(getContext(), "账号不能为空");
                    LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号不能为空", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
                    return false;
                } else if (mAccountLayout.getEditText().length() < 5) {
                    ToastUtils.show(getContext(), "账号长度不能小于5位");
                    LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号长度不能小于5位", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
                    return false;
                } else if (Tools.canRegisterOne(mAccountLayout.getText())) {
                    ToastUtils.show(getContext(), "账号不能为纯数字");
                    LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号不能为纯数字", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
                    return false;
                } else if (!Tools.canRegisterTwo(mAccountLayout.getText())) {
                    ToastUtils.show(getContext(), "账号只能是小写字母和数字组合，且字母开头");
                    LogStatsUtils.saveError("YZSDK_AccountFailed", "账号不合法", 0, "账号只能是小写字母和数字组合，且字母开头", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
                    return false;
                } else if (mPasswordLayout.getEditText().length() <= 0) {
                    ToastUtils.show(getContext(), "密码不能为空");
                    LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码不能为空", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
                    return false;
                } else if (mPasswordLayout.getEditText().length() < 6) {
                    ToastUtils.show(getContext(), "密码长度不能小于6位");
                    LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码长度不能小于6位", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
                    return false;
                } else if (Tools.StringFilter(mPasswordLayout.getText())) {
                    ToastUtils.show(getContext(), "密码不能包含空格键、双引号、单引号");
                    LogStatsUtils.saveError("YZSDK_PasswordFailed", "密码不合法", 0, "密码不能包含空格键、双引号、单引号", LogStatsUtils.TYPE_ACCOUNT_REGISTER);
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * The first call shows the captcha with the given key. Later calls, while it is shown, refresh
     * it, and the key argument goes unused.
     */
    public void showCaptcha(String key) {
        if (!mCaptchaLayout.isShown()) {
            mCaptchaLayout.show(key);
        } else {
            mCaptchaLayout.refresh();
        }
    }

    /**
     * Receives the field text as entered, along with the captcha key held by CaptchaLayout.
     */
    public interface onRegisterListener {
        void onClick(String account, String password, String captcha, String captchaKey);
    }
}
