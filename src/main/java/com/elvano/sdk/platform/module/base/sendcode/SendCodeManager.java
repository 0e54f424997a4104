/*
 * Sends SMS-code, account-check and code-verification requests as POST calls through YZHttp, each
 * with a progress callback bound to the given Context. Every request adds the channel id from
 * SdkManager's config when it is not empty, and Tools.completeRequest runs after the body fields
 * are in place. Results reach an OnRequestListener as a uuid string, an AccountStatus or a
 * MobileCodeKey. Each method handles a null response differently.
 */
package com.elvano.sdk.platform.module.base.sendcode;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.CheckAccountResponse;

/**
 * 短信验证码相关请求单例
 */
public final class SendCodeManager {
    /**
     * Lazily created single instance; the private constructor keeps other code from making more.
     */
    private static SendCodeManager sManager;

    private SendCodeManager() {

    }

    public static SendCodeManager getInstance() {
        if (sManager == null) {
            sManager = new SendCodeManager();
        }
        return sManager;
    }

    /*
    * ================请求服务器发送验证码================
    */
    public void requestVerifyCode(final Context context, String phoneNum, final int method,
                                  final OnRequestListener<String> listener) {
        // The uuid sent in the request body is the value the listener receives on success.
        final String uuid = Tools.getUuid(context);
        RequestParams params = new RequestParams();

        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("uuid", uuid);
        // The method argument is sent as the "type" field in decimal form, for example 2 becomes
        // "2".
        params.addBodyParameter("type", String.valueOf(method));

        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }

        Tools.completeRequest(params);

        LogUtils.e("https://api.sdk.example/V4s/sendCode" + params);
        //发送验证码的请求URL
        YZHttp http = new YZHttp();
        http.send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/sendCode", params, new ProgressRequestCallback<BaseResponse>(context) {
            public void onSuccess(BaseResponse baseResponse) {

                super.onSuccess(baseResponse);
                // A null response counts as a network failure. The user sees a toast, the listener
                // gets onFailed(9), and an error stat is saved with status 0.
                if (baseResponse == null) {
                    //请检查网络！
                    ToastUtils.show(context, "网络请求异常，请稍后再试");
                    if (listener != null) {
                        listener.onFailed(9);
                    }
                    LogStatsUtils.saveError("YZSDK_GetCaptchaFailed", "获取验证码失败", 0, "网络请求异常，请稍后再试", 2);
                    return;
                }
                // Without a listener the outcome is only saved as a failure stat, whatever the
                // server returned, and no toast is shown.
                if (listener == null) {
                    LogStatsUtils.saveError("YZSDK_GetCaptchaFailed", "获取验证码失败", baseResponse.getStatus(), baseResponse.getDesc(), 2);
                    return;
                }
                // On success the listener gets the uuid generated before the request, not data
                // from the response.
                if (baseResponse.isSuccess()) {
                    ToastUtils.show(context, "请求发送成功");
                    if (listener != null) {
                        listener.onSuccess(uuid);
                    }
                } else {
                    // On a server failure the user sees the server's desc text and the listener
                    // gets its status code.
                    ToastUtils.show(context, baseResponse.getDesc());
                    if (listener != null) {
                        listener.onFailed(baseResponse.getStatus());
                    }
                    LogStatsUtils.saveError("YZSDK_GetCaptchaFailed", "获取验证码失败", baseResponse.getStatus(), baseResponse.getDesc(), 2);
                }
            }
        });
    }

    public void checkAccount(final Context context, String username, final OnRequestListener<AccountStatus> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        // send_sms is always "1" for this check.
        params.addBodyParameter("send_sms","1");

        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        Tools.completeRequest(params);
        YZHttp http = new YZHttp();
        http.send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/checkAccount",
                params, new ProgressRequestCallback<CheckAccountResponse>(context, "正在检测账号...") {

                    @Override
                    public void onSuccess(CheckAccountResponse baseResponse) {
                        super.onSuccess(baseResponse);
                        // A null response here only shows a toast and saves a stat; the listener
                        // is never called in that case.
                        if (baseResponse == null) {
                            ToastUtils.show(context, "网络请求异常，请稍后再试");
                            LogStatsUtils.saveError("YZSDK_GetCaptchaFailed", "获取验证码失败", 0, "网络请求异常，请稍后再试", 2);
                            return;
                        }
                        if (listener == null) {
                            LogStatsUtils.saveError("YZSDK_GetCaptchaFailed", "获取验证码失败", baseResponse.getStatus(), baseResponse.getDesc(), 2);
                            return;
                        }
                        if (baseResponse.isSuccess()) {
                            ToastUtils.show(context, "请求发送成功");
                            // The listener receives the AccountStatus read from the response.
                            AccountStatus status = baseResponse.getAccountStatus();
                            if (listener != null) {
                                listener.onSuccess(status);
                            }
                        } else {
                            ToastUtils.show(context, baseResponse.getDesc());
                            if (listener != null) {
                                listener.onFailed(baseResponse.getStatus());
                            }
                            LogStatsUtils.saveError("YZSDK_GetCaptchaFailed", "获取验证码失败", baseResponse.getStatus(), baseResponse.getDesc(), 2);
                        }
                    }

                });
    }

    /*
    *============服务器校验用户输入的验证码==============
    */
    public void checkCaptcha(final Context context, final String mobile, int type,
                             final String captcha, final String uuid, final String sessionId,
                             final OnRequestListener<MobileCodeKey> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("code", captcha);
        params.addBodyParameter("version", "2.0");
        // A null or empty uuid is sent as "0", since TextUtils.isEmpty treats both as empty.
        String u = "0";
        if (!TextUtils.isEmpty(uuid)) {
            u = uuid;
        }
        // session_id is added only when it is not empty; otherwise the field is absent from the
        // body.
        if (!TextUtils.isEmpty(sessionId)) {
            params.addBodyParameter("session_id", sessionId);
        }

        String channelId = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        params.addBodyParameter("uuid", u);
        Tools.completeRequest(params);
        LogUtils.e("https://api.sdk.example/V4s/checkCode");
        YZHttp http = new YZHttp();
        //验证验证码的URL
        http.send(HttpRequest.HttpMethod.POST, "https://api.sdk.example/V4s/checkCode", params,
                new ProgressRequestCallback<MobileCodeKeyResponse>(context) {
                    public void onSuccess(MobileCodeKeyResponse response) {
                        super.onSuccess(response);
                        // A null response only shows a toast: the listener hears nothing and no
                        // error stat is saved.
                        if (response == null) {
                            ToastUtils.show(context, "服务器返回数据异常");
                        } else if (response.isSuccess()) {
                            if (listener != null) {
                                // On success the listener gets the MobileCodeKey taken from the
                                // response.
                                listener.onSuccess(response.getMobileCodeKey());
                            }
                        } else {
                            ToastUtils.show(context, response.getDesc());
                            if (listener != null) {
                                listener.onFailed(response.getStatus());
                            }
                        }
                    }
                });
    }
    
}
