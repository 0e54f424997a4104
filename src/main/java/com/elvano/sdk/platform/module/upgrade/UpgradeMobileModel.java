/*
 * Runs the phone number step of the upgrade and bind flows. The constructor picks its tip text
 * from UpgradeManager.mUpgradeType, which must be set before this screen is built. For guests it
 * also shows a link to the name-and-password upgrade page. On next, the number is checked with
 * RegistManager, and the result routes to the captcha, no-bind or already-bound screens, with
 * different rules for TYPE_MOBILE and for the two upgrade types.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;
import android.view.View;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.BaseModel;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.forgot.ForgotManager;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.view.UpgradeMobileLayout;

public class UpgradeMobileModel extends BaseModel {

    private String mMobile;

    public UpgradeMobileModel(SdkActivity activity, Intent intent) {
        mSdkActivity = activity;
        // upgradeMobileUI adds no mobile extra, so on that route this is null.
        mMobile = intent.getStringExtra("mobile");

        UpgradeMobileLayout layout = new UpgradeMobileLayout(activity);
        layout.setEditText(mMobile);
        // Only the account and guest types log a page arrival. For 0 or any other value no tip
        // text is set.
        if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_MOBILE) {
            layout.setTipText("经常修改密码,可以提高账号安全性,防止游戏记录丢失");
        } else if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_ACCOUNT) {

            layout.setTipText("升级为手机账号,可以提高账号安全性,防止游戏记录丢失");
            LogStatsUtils.saveNormal("YZSDK_UpgradePage", "到达升级页", UpgradeManager.logType);
        } else if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_GUEST) {
            layout.setTipText("升级为正式账号,可以提高账号安全性,防止游戏记录丢失");
            layout.setEnableBottom(true);
            // The bottom link is enabled and wired only for guests.
            layout.setOnNormalRegisterListener(mListener);

            LogStatsUtils.saveNormal("YZSDK_UpgradePage", "到达升级页", UpgradeManager.logType);
        }
        mSdkActivity.setContentView(layout);
        // Both setters receive the same listener, so every submit path runs the number check
        // below.
        layout.setActionListener(mSdkActivity, mUpdataNextClickListener);
        layout.setOnNextClickListener(mUpdataNextClickListener);

    }

    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the name-and-password upgrade page and finishes this one.
            UpgradeManager.getInstance().upgradeAccountUI(mSdkActivity);

            mSdkActivity.finish();
        }

    };

    /**
     * 验证手机号
     */
    private UpgradeMobileLayout.onNextClickListener mUpdataNextClickListener = new UpgradeMobileLayout.onNextClickListener() {

        @Override
        public void onClick(final String phoneNumber) {

            RegistManager.getInstance().checkAccount(mSdkActivity, phoneNumber, new OnRequestListener<AccountStatus>() {

                @Override
                public void onSuccess(AccountStatus accountStatus) {

                    LogUtils.e("isExist == " + accountStatus.isExist());
                    LogUtils.e("isBind == " + accountStatus.hasBind());
                    // 绑定流程：验证手机号是否存在/是否绑定
                    if (UpgradeManager.mUpgradeType == UpgradeManager.TYPE_MOBILE) {
                        if (!accountStatus.isExist()) {
                            ToastUtils.show(mSdkActivity, "账号不存在");
                        } else if (!accountStatus.hasBind()) {
                            // 没绑定手机，跳无绑定提示页，业务结束
                            ForgotManager.getInstance().forgotNoBindUI(mSdkActivity, phoneNumber);

                            mSdkActivity.finish();
                        } else {
                            // 绑定了手机，跳验证码
                            UpgradeManager.getInstance().upgradeCaptchaUI(mSdkActivity, phoneNumber, UpgradeManager.mUpgradeType);

                            mSdkActivity.finish();
                        }
                        // 升级手机账号 验证手机号是否存在 / 是否绑定
                    } else{

                        // In the upgrade flows a number that already exists cannot be used. A
                        // guest, or a null account, leaves for the already-bound tip page, while a
                        // regular account stays here with a toast.
                        if (accountStatus.isExist()) {
                            // 提示已绑定，其他 业务结束
                            
                            Accounts account = SdkConfig.getInstance().getAccount();
                            if (account == null || account.isGuest()) {
                                mSdkActivity.finish();
                                UpgradeManager.getInstance().upgradeBindedTip(mSdkActivity, phoneNumber);
                            } else {
                                ToastUtils.show(mSdkActivity, "手机号已被注册");
                            }
                       
                        } else {

                            // 能提交手机号，跳验证码页；游客、正式账号一样
                            UpgradeManager.getInstance().upgradeCaptchaUI(mSdkActivity, phoneNumber, UpgradeManager.mUpgradeType);

                            mSdkActivity.finish();
                        }
                    }

                }
            });
        }
    };

}
