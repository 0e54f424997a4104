/*
 * Drives the SMS code screen: it reads the phone number and SMS type from the launching intent,
 * builds a SendCodeLayout and wires up its buttons. Requesting a code stores the returned uuid and
 * switches the button to its waiting or failed style. Pressing next, or the keyboard action, sends
 * the typed code together with that uuid to be checked, and only a passed check reaches the
 * subclass's onNextStep. Subclasses set the button text, the tip and the back control after super
 * returns.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.InitConfig;

/**
 * 输入短信验证码的界面: 获取验证码, 校验后交给子类的 onNextStep
 */
public abstract class SendCodeModel extends BaseModel {

    /**
     * 手机号, 来自 "mobile"
     */
    protected String mPhone;
    /**
     * 短信类型, 来自 "type"
     */
    protected int mType;
    protected SendCodeLayout mLayout;
    /**
     * requestVerifyCode 返回的 uuid, 没有请求过时为 null (checkCaptcha 发送 "0")
     */
    private String mUuid;

    public SendCodeModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mPhone = intent.getStringExtra("mobile");
        mType = intent.getIntExtra("type", 0);
        mLayout = new SendCodeLayout(activity);
        mSdkActivity.setContentView(mLayout);
        // Codes are requested only on tap, and the constructor sends no request itself, so a
        // subclass whose code was already sent only needs to set the waiting style.
        mLayout.setOnRequestListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        mLayout.setOnNextListener(mNextListener);
        mLayout.setActionListener(mSdkActivity, mNextListener);
        mLayout.setOnProtocalListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitConfig protocalConfig = SdkConfig.getInstance().getRegisterProtocalConfig();
                // When there is no register-protocol config, the tap does nothing.
                if (protocalConfig != null) {
                    UiManager.getInstance().loadWeb(mSdkActivity, protocalConfig.getValue());
                }
            }
        });
    }

    /**
     * As an instance field, this listener is assigned before the constructor body runs, so it is
     * already non-null when it is passed to the layout above.
     */
    private SendCodeLayout.OnNextClickListener mNextListener = new SendCodeLayout.OnNextClickListener() {
        @Override
        public void onClick(String input) {
            SendCodeManager.getInstance().checkCaptcha(mSdkActivity, mPhone, mType, input, mUuid, null,
                    new OnRequestListener<MobileCodeKey>() {
                        // Only success is handled here; a failed check falls through to the empty
                        // default onFailed and leaves the screen unchanged.
                        @Override
                        public void onSuccess(MobileCodeKey data) {
                            onNextStep(data);
                        }
                    });
        }
    };

    /**
     * 请求发送验证码, 成功后按钮开始倒计时
     */
    private void requestCode() {
        SendCodeManager.getInstance().requestVerifyCode(mSdkActivity, mPhone, mType, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String uuid) {
                mUuid = uuid;
                mLayout.setButtonStyle(SendCodeLayout.STYLE_WAITING);
            }

            @Override
            public void onFailed(int code) {
                mLayout.setButtonStyle(SendCodeLayout.STYLE_FAILED);
            }
        });
    }

    /**
     * 验证码校验通过
     */
    public abstract void onNextStep(MobileCodeKey codeKey);

    protected void setBtnText(String text) {
        mLayout.setBtnText(text);
    }

    protected void setEnableBack(boolean enable) {
        mLayout.setEnableBack(enable);
    }

    protected void setTipText(String tip, int start, int end) {
        mLayout.setTipText(tip, start, end);
    }
}
