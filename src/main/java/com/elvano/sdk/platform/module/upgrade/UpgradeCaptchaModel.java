/*
 * Code-entry screen built on SendCodeModel. The constructor sets the button and tip text according
 * to mType. onNextStep, given the verified code key, either moves to setting a new password or
 * sends the bind request. Back returns to UpgradeMobileModel with the phone number.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.content.Intent;

import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.sendcode.SendCodeModel;
import com.elvano.sdk.platform.module.forgot.ForgotManager;

/**
 * 升级/绑定手机号的验证码页, "type" 为 UpgradeManager 的升级类型; TYPE_MOBILE 时验证后设置新密码
 */
public class UpgradeCaptchaModel extends SendCodeModel {

    public UpgradeCaptchaModel(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        setEnableBack(true);
        String tip;
        if (mType == UpgradeManager.TYPE_MOBILE) {
            tip = "正在验证手机号：";
            setBtnText("下一步");
            mLayout.setVisibility(false);
        } else {
            tip = "正在绑定手机号：";
            setBtnText("绑定");
        }
        // Only the phone number is highlighted. For the 8-character verify tip and an 11-digit
        // number, the span runs from 8 to 19.
        setTipText(tip + mPhone, tip.length(), tip.length() + mPhone.length());
    }

    @Override
    public void onNextStep(MobileCodeKey codeKey) {
        if (mType == UpgradeManager.TYPE_MOBILE) {
            ForgotManager.getInstance().forgotSetPwdUI(mSdkActivity, mPhone, codeKey.getMobileCodeKey(),
                    UpgradeCaptchaModel.class.getName());
            mSdkActivity.finish();
        } else {
            // Unlike the mobile branch, this screen stays open here.
            UpgradeManager.getInstance().upgradeBindRequest(mSdkActivity, mPhone, codeKey.getMobileCodeKey());
        }
    }

    @Override
    protected String getBackModel() {
        return "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel";
    }

    @Override
    protected Intent getBackData() {
        Intent data = new Intent(mSdkActivity, SdkActivity.class);
        data.putExtra("mobile", mPhone);
        return data;
    }
}
