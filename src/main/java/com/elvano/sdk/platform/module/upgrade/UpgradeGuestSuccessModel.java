/*
 * Shows the upgrade success tip with the new account name highlighted, plus one button that closes
 * the screen.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeTipLayout;

/**
 * 游客升级成功, "account" 为新账号名
 */
public class UpgradeGuestSuccessModel extends BaseModel {

    public UpgradeGuestSuccessModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        String account = intent.getStringExtra("account");
        String tip = "升级成功，您的游族账号为：";

        UpgradeTipLayout layout = new UpgradeTipLayout(activity);
        // The account extra must be present, since its length sets the span. The tip is 13
        // characters long, so a 6-character account is highlighted from 13 to 19.
        layout.setTipText(tip + account, tip.length(), tip.length() + account.length());
        layout.setButton("进入游戏", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSdkActivity.finish();
            }
        });
        mSdkActivity.setContentView(layout);
    }
}
