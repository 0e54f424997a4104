/*
 * Shows the already-registered tip with the intent's mobile number. Cancel only closes this
 * screen, while confirm first opens the account upgrade screen and then closes this one.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeBindedTipLayout;

/**
 * 手机号已被注册的提示: 取消升级, 或升级为游族账号
 */
public class UpgradeBindedTipsModel extends BaseModel {

    public UpgradeBindedTipsModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;

        UpgradeBindedTipLayout layout = new UpgradeBindedTipLayout(activity);
        // A missing "mobile" extra is passed on to the layout as null.
        layout.setTipMobile(intent.getStringExtra("mobile"));
        layout.setUpdataCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
            }
        });
        layout.setUpdataConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpgradeManager.getInstance().upgradeAccountUI(mSdkActivity);
                mSdkActivity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
