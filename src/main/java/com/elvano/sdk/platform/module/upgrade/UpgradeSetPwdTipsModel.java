/*
 * Tells the user the account has a bound mobile and offers one button into the mobile upgrade
 * flow, closing this screen after starting that flow.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeTipLayout;

/**
 * 账号已绑定手机号: 提示可通过该手机号设置密码
 */
public class UpgradeSetPwdTipsModel extends BaseModel {

    public UpgradeSetPwdTipsModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        String mobile = intent.getStringExtra("mobile");
        String tip = "您的账号已绑定手机号";

        UpgradeTipLayout layout = new UpgradeTipLayout(activity);
        // Only the number is highlighted. The 10-character prefix puts an 11-digit number at 10 to
        // 21, and the trailing sentence stays plain.
        layout.setTipText(tip + mobile + "，可以通过短信验证设置新密码", tip.length(), tip.length() + mobile.length());
        layout.setButton("设置密码", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // TYPE_MOBILE is the type for which UpgradeCaptchaModel goes on to setting a
                // password.
                UpgradeManager.getInstance().upgradeMobileUI(mSdkActivity, UpgradeManager.TYPE_MOBILE);
                mSdkActivity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
