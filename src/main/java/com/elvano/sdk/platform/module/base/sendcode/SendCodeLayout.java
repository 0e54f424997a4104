/*
 * Builds the SMS verification-code view: a tip line, a code input with a send button inside it, a
 * submit button and an agreement checkbox stacked vertically. Both the submit button and the
 * keyboard action run the same checks, code not empty and agreement checked, before handing the
 * typed text to an OnNextClickListener. The send button runs a countdown on a Handler:
 * STYLE_WAITING starts it, mRunnable ticks once a second, and STYLE_IDEL resets it. The setters
 * use views created in createLayout, so they only work after that method has run.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.view.BtnLayout;
import com.elvano.sdk.platform.common.view.CheckBoxLayout;
import com.elvano.sdk.platform.common.view.InputLayout;
import com.elvano.sdk.platform.common.view.SimpleLayout;

/**
 * 短信验证码页面View
 */
@SuppressLint("ViewConstructor")
public class SendCodeLayout extends SimpleLayout {
    /**
     * Values accepted by setButtonStyle. STYLE_FAILED leaves the button as it is.
     */
    public static final int STYLE_FAILED = 1;
    public static final int STYLE_WAITING = 2;
    public static final int STYLE_IDEL = 3;

    private TextView mTextView;
    private TextView mSendButton;
    private InputLayout mCodeLayout;
    private BtnLayout mBtnLayout;
    private CheckBoxLayout mProtocalLayout;

    public SendCodeLayout(Context context) {
        super(context);
        // This Handler posts the countdown ticks on the looper of the thread that builds the view.
        mHandler = new Handler();
    }

    @SuppressWarnings({
            "ResultOfMethodCallIgnored"
    })
    @Override
    public View createLayout(Context context, String... extData) {
        mTextView = createTipText(context);
        // The text input type set here is replaced by a number keypad a few steps below.
        mCodeLayout = new InputLayout(context, 0, InputType.TYPE_CLASS_TEXT);
        mCodeLayout.setHint("请输入验证码");
        mCodeLayout.setEditMargin(0, -1);
        mCodeLayout.addLogoView(context, "yzsdk_icon/sms");
        mCodeLayout.setInputType(InputType.TYPE_CLASS_NUMBER);
        mSendButton = createButton(context);
        // The send button sits inside the input row and is held to its right edge by its
        // RelativeLayout rule.
        mCodeLayout.addExtView(mSendButton);
        mBtnLayout = new BtnLayout(context, 0, 0, 1);
        mBtnLayout.setVisible(true, false);
        mBtnLayout.setLeftText("注册并登录");
        mProtocalLayout = new CheckBoxLayout(context, 1);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mTextView);
        layout.addView(mCodeLayout);
        layout.addView(mBtnLayout);
        layout.addView(mProtocalLayout);
        return layout;
    }

    @SuppressWarnings("unused")
    public void setVisibility(boolean v) {
        mProtocalLayout.setVisibility(v);
    }

    @SuppressWarnings({
            "unused", "ResultOfMethodCallIgnored"
    })
    public void setBtnText(String text) {
        mBtnLayout.setLeftText(text);
    }

    /**
     * 验证码输入框后面的获取验证码按钮
     */
    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setText("获取验证码");
        button.setTextColor(0xffffffff);
        button.setGravity(Gravity.CENTER);

        Drawable drawable;
        { // newSelector按钮颜色

            Drawable background = new RoundCorner(context, 0xff888888, getPX(45));
            Drawable drawablesled = new RoundCorner(context, 0xffe0433a, getPX(45));
            Drawable drawableDisabled = new RoundCorner(context, 0xffed610f, getPX(45));

            // Combines the gray, red and orange rounded backgrounds into one state selector, so
            // the button's look follows its enabled and pressed state.
            drawable = DrawableUtils.newSelector(background, drawablesled, drawablesled, drawableDisabled);
        }

        button.setBackgroundDrawable(drawable);
        // The size and text are given in values converted by getPX, so they scale the same way as
        // the rest of the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPX(150), getPX(90));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(26));
        int padding = getPX(10);
        button.setPadding(padding, 0, padding, 0);
        button.setLayoutParams(params);
        return button;
    }

    /**
     * 顶部的提示文字
     */
    private TextView createTipText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(0xff595656);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
        int padding = getPX(44);
        int top = getPX(20);
        text.setPadding(padding, top, padding, 0);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f));
        return text;
    }

    /**
     * Colors the characters from start up to end minus one orange. For example, tip "abc" with 1
     * and 3 colors "bc". Indices outside the tip make setSpan throw.
     */
    public void setTipText(String tip, int start, int end) {
        SpannableString string = new SpannableString(tip);
        ForegroundColorSpan span = new ForegroundColorSpan(0xffed610f);
        string.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(string);
    }

    @SuppressWarnings({
            "unused", "ResultOfMethodCallIgnored"
    })
    public void setOnProtocalListener(OnClickListener listener) {
        mProtocalLayout.setOnTextClickListener(listener);
    }

    /**
     * 设置输入法动作键的监听
     */
    public void setActionListener(final Activity activity, final OnNextClickListener listener) {
        // With a null listener the keyboard action keeps its default behavior.
        if (listener != null) {
            mCodeLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mCodeLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME_NULL also covers the hardware Enter key, which reports that id instead
                    // of NEXT.
                    if (EditorInfo.IME_ACTION_NEXT == actionId || actionId == EditorInfo.IME_NULL) {
                        Tools.hideKeyboard(activity);
                        // Checks run in a fixed order: an empty code shows a toast asking for it,
                        // then an unchecked agreement shows a toast, and only when both pass does
                        // the listener get the text.
                        if (mCodeLayout.getEditText().length() <= 0) {
                            ToastUtils.show(getContext(), "请输入验证码");
                        } else if (!mProtocalLayout.isChecked()) {
                            ToastUtils.show(getContext(), "您还未同意星途用户服务协议");
                        } else {
                            listener.onClick(mCodeLayout.getText());
                        }
                    }
                    // Returning false leaves the event unconsumed, so the system's default
                    // handling still runs after this.
                    return false;
                }
            });
        }
    }

    /**
     * 注册登录按钮的监听
     */
    public void setOnNextListener(final OnNextClickListener listener) {
        // Does nothing when the listener is null, so the submit button keeps whatever listener it
        // had before.
        if (listener != null) {
            mBtnLayout.setLeftButtonListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCodeLayout.getEditText().length() <= 0) {
                        ToastUtils.show(getContext(), "请输入验证码");
                    } else if (!mProtocalLayout.isChecked()) {
                        ToastUtils.show(getContext(), "您还未同意星途用户服务协议");
                    } else {
                        listener.onClick(mCodeLayout.getText());
                    }
                }
            });
        }
    }

    /**
     * 设置验证码按钮的样式
     */
    private final int MAX_TIME = 59;
    /**
     * Seconds left on the countdown, traced: WAITING shows "59s" and leaves 58; each tick shows
     * the value and decrements it, down to "1s", which leaves 0; the next tick, 59 seconds after
     * the start, resets the button.
     */
    private int mTime = MAX_TIME;
    private Handler mHandler;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void setButtonStyle(int type) {
        switch (type) {
            case STYLE_FAILED:
                break;
            case STYLE_IDEL:
                // The pending tick is removed first so an active countdown cannot overwrite the
                // reset text a moment later.
                mHandler.removeCallbacks(mRunnable);
                mSendButton.setText("获取验证码");
                mSendButton.setEnabled(true);
                // Restores the full count so the next countdown starts from 59 again.
                mTime = MAX_TIME;
                break;
            case STYLE_WAITING:
                // Only an enabled button starts a countdown, so repeated WAITING calls while
                // counting post no second runnable and do not speed up the countdown.
                if (mSendButton.isEnabled()) {
                    mSendButton.setEnabled(false);
                    mSendButton.setText(mTime-- + "s");
                    mHandler.postDelayed(mRunnable, 1000);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings({
            "unused", "ResultOfMethodCallIgnored"
    })
    public void setNextButtonText(String text) {
        mBtnLayout.setLeftText(text);
    }

    @SuppressWarnings({
            "unused", "ResultOfMethodCallIgnored"
    })
    public void setOnRequestListener(OnClickListener listener) {
        mSendButton.setOnClickListener(listener);
    }

    /**
     * 每秒刷新一次倒计时，结束后恢复按钮
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // At zero the button goes back to idle instead of showing "0s".
            if (mTime <= 0) {
                setButtonStyle(STYLE_IDEL);
            } else {
                mSendButton.setText((mTime--) + "s");
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops any pending tick so the countdown stops updating the button once the view is off
        // screen.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Receives the entered code text only after the emptiness and agreement checks pass.
     */
    public interface OnNextClickListener {
        void onClick(String input);
    }
}
