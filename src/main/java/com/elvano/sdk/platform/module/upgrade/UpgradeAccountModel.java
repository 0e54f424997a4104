/*
 * Shows the screen where a guest picks a username and password to upgrade, and hands that choice
 * to UpgradeManager. The constructor builds GuestUpgradeLayout and wires two listeners. The
 * protocol link opens a web page taken from SdkConfig. Submit first screens the password locally,
 * then asks RegistManager whether the name is taken, and calls upgradeRequest only when the name
 * is free.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.view.GuestUpgradeLayout;

public class UpgradeAccountModel extends BaseModel {

    private GuestUpgradeLayout mLayout;

    public UpgradeAccountModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;

        mLayout = new GuestUpgradeLayout(activity);
        mSdkActivity.setContentView(mLayout);

        mLayout.setOnProtocalListener(mProtocalListener);

        // The same listener goes to both setters, so either submit path the layout uses runs the
        // one check-then-upgrade flow.
        mLayout.setActionListener(mSdkActivity, mUpdataListener);
        mLayout.setonUpdataListener(mUpdataListener);

        // Tagged with UpgradeManager.logType, the static value set by the most recent
        // UpgradeManager.upgrade call.
        LogStatsUtils.saveNormal("YZSDK_UpgradePage", "到达升级页", UpgradeManager.logType);
    }

    private View.OnClickListener mProtocalListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            InitConfig initConfig = SdkConfig.getInstance().getRegisterProtocalConfig();
            // With no protocol config the click does nothing.
            if (initConfig != null) {
                UiManager.getInstance().loadWeb(mSdkActivity, initConfig.getValue());
            }
        }
    };

    private GuestUpgradeLayout.onUpdataListener mUpdataListener = new GuestUpgradeLayout.onUpdataListener() {

        @Override
        public void onClick(final String name, final String password) {
            // A rejected password returns here with a toast, before any network call is made.
            if (Tools.StringFilter(password)) {
                ToastUtils.show(mSdkActivity, "密码不能包含空格键、双引号、单引号");
                return;
            }
            
            RegistManager.getInstance().checkAccount(mSdkActivity, name, new OnRequestListener<AccountStatus>() {

                @Override
                public void onSuccess(AccountStatus accountStatus) {
                    if (!accountStatus.isExist()) {
                        // An empty mobile code key and type "2" make this a name-and-password
                        // upgrade. On success upgradeRequest finishes this activity, because it is
                        // passed as the context.
                        UpgradeManager.getInstance().upgradeRequest(mSdkActivity, name, password, "", "2");
                    } else {
                        ToastUtils.show(mSdkActivity, "账号已存在");
                    }

                }
            });

        }
    };

    @Override
    protected String getBackModel() {
        // Names UpgradeMobileModel, the screen whose guest-only bottom link opens this one.
        return "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
    }

}
