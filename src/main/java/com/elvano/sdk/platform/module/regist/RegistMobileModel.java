/*
 * Runs the mobile-number step of registration. It builds a MobileRegisterLayout prefilled from the
 * intent's "mobile" extra and routes both the keyboard Done action and the next button to one
 * listener. That listener asks RegistManager to check the number. By the returned type it opens
 * either the registration captcha screen or the login captcha screen, then finishes the activity.
 */
package com.elvano.sdk.platform.module.regist;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.login.LoginManager;
import com.elvano.sdk.platform.module.regist.view.MobileRegisterLayout;

public class RegistMobileModel extends BaseModel {

    private String mMobile;

    private MobileRegisterLayout.onNextClickListener mOnNextClickListener = new MobileRegisterLayout
            .onNextClickListener() {
        @Override
        public void onClick(final String mobile) {
            RegistManager.getInstance().checkMobile(mSdkActivity, mobile, new OnRequestListener<AccountStatus>() {
                @Override
                public void onSuccess(AccountStatus data) {
                    // Type 0 opens the registration captcha screen; any other type is passed
                    // unchanged to the login captcha screen.
                    if (data.getType() == 0) {
                        RegistManager.getInstance().registCaptchaUI(mSdkActivity, mobile);
                    } else {
                        LoginManager.getInstance().captchaUi(mSdkActivity, mobile, data.getType());
                    }
                    // Runs in both branches, after the next screen is started; only onSuccess is
                    // overridden here.
                    mSdkActivity.finish();
                }
            });
        }
    };

    public RegistMobileModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        mMobile = intent.getStringExtra("mobile");

        MobileRegisterLayout layout = new MobileRegisterLayout(activity);
        layout.setEditText(mMobile);
        // createLayout always enables back, so it is switched off here when RegistManager has no
        // recorded source, which is also what getBackModel returns.
        if (TextUtils.isEmpty(RegistManager.getInstance().getMobileFrom())) {
            layout.setEnableBack(false);
        }
        mSdkActivity.setContentView(layout);
        // The same listener is registered twice, so keyboard Done and the next button lead to the
        // same check and request.
        layout.setActionListener(mSdkActivity, mOnNextClickListener);
        layout.setOnNextClickListener(mOnNextClickListener);
    }

    @Override
    protected String getBackModel() {
        return RegistManager.getInstance().getMobileFrom();
    }
}
