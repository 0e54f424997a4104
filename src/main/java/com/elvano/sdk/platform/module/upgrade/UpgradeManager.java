/*
 * Drives the account upgrade and phone binding flows. It checks the current account's status with
 * RegistManager, opens the matching SdkActivity screen by putting a model class name in the
 * "model" extra, and sends the changeAccount and bindMobile POST requests. State is shared through
 * statics: mUpgradeType, set by upgradeMobileUI, chooses how UpgradeMobileModel behaves, and
 * logType tags every statistics event. On success, updateAccount rewrites both the in-memory
 * account from SdkConfig and its yzsdk.db row, so init must run first to create mDbUtils, and both
 * request methods call it themselves.
 */
package com.elvano.sdk.platform.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.BindInfo;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.BaseResponse;
import com.elvano.sdk.platform.module.base.sendcode.OnRequestListener;
import com.elvano.sdk.platform.module.regist.AccountStatus;
import com.elvano.sdk.platform.module.regist.RegistManager;

public final class UpgradeManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static UpgradeManager instance = null;

    /**
     * Null until init runs. updateAccount dereferences it, so updateAccount is reached only
     * through the request methods, which call init first.
     */
    private DbUtils              mDbUtils;

    /**
     * Read by UpgradeMobileModel to choose its tip text and how a checked phone number is routed.
     * It holds one of the TYPE_ constants, or 0 until upgradeMobileUI sets it.
     */
    public static int            mUpgradeType   = 0;

    // 升级流程，类型
    public static final int      TYPE_GUEST     = 1;
    public static final int      TYPE_ACCOUNT   = 2;
    public static final int      TYPE_MOBILE    = 3;

    // 日志统计，升级类型
    public static int            logType        = 0;

    /**
     * Set by bind and never cleared here, so any later upgrade call also reports to it whenever it
     * is non-null.
     */
    public BindCallback          mBindCallback;

    private UpgradeManager() {
    }

    /**
     * Synchronized so two threads cannot each create an instance on the first call.
     */
    public static final synchronized UpgradeManager getInstance() {
        if (null == instance) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    private void init(Context context) {
        if (mDbUtils == null) {
            // Uses the application context so the database helper does not keep a reference to the
            // calling activity.
            mDbUtils = DbUtils.create(context.getApplicationContext(), "yzsdk.db");
        }
    }

    /**
     * @Description [判断账号类型是否绑定、获取用户信息]
     */
    public void isBind(final Context context, final BindCallback callback) {
        final Accounts account = SdkConfig.getInstance().getAccount();
        final BindInfo info = new BindInfo();
        info.setUuid(account.getUuid());
        info.setUserName(account.getUsername());

        // A guest is answered at once with bind false and no network request. The info carries
        // only the uuid and username.
        if (account.isGuest()) {
            callback.onComplete(info, false);
            return;
        } else {
            RegistManager.getInstance().checkAccount(context, account.getUsername(), new OnRequestListener<AccountStatus>() {

                @Override
                public void onSuccess(AccountStatus accountStatus) {
                    if (accountStatus.isExist()) {
                        if (accountStatus.hasBind()) {
                            info.setBind(true);
                        } else {
                            info.setBind(false);
                        }
                        // The second argument always equals the bind flag just stored in info.
                        callback.onComplete(info, info.isBind());
                    } else {
                        // An account the server does not know yields null info, so callers must
                        // check for null before reading it.
                        callback.onComplete(null, false);
                        ToastUtils.show(context, "账号不存在");
                    }
                }
            });
        }
    }

    /**
     * @Description [绑定 / 升级帐号绑定 /修改绑定]
     */
    public void bind(Context context, BindCallback callback) {
        // Stored before upgrade starts so the asynchronous status check can report to it.
        // TYPE_MOBILE is passed as the log type.
        this.mBindCallback = callback;
        upgrade(context, TYPE_MOBILE);
    }
    
    /**
     * @Description [升级]
     */
    public void upgrade(final Context context, final int logType) {

        // Overwrites the shared log type, which every later statistics call in this flow reads,
        // including the page-arrival logs.
        UpgradeManager.logType = logType;
        final Accounts account = SdkConfig.getInstance().getAccount();

        if (account.isGuest()) {
            // 跳未绑定流程
            UpgradeManager.getInstance().upgradeMobileUI(context, TYPE_GUEST);
        } else {
            String username = account.getUsername();
            // An account of type 11 is looked up by uuid instead of username. BindInfo still
            // reports the stored username.
            if (account.getType() == 11) {
                // 该类型账号用uuid查询
                username = account.getUuid();
            }
            RegistManager.getInstance().checkAccount(context, username, new OnRequestListener<AccountStatus>() {
                // 已绑定手机号则跳设置密码提示页，否则跳手机号页
                @Override
                public void onSuccess(AccountStatus accountStatus) {
                    
                    if (accountStatus.isExist()) {
                        // A bound account goes to the set-password tip page with its bound number,
                        // and the callback reports bound. An unbound account goes to the phone
                        // page as TYPE_ACCOUNT.
                        if (accountStatus.hasBind()) {
                            UpgradeManager.getInstance().upgradeSetPwdTip(context, accountStatus.getMobile());

                            BindInfo info = new BindInfo(account.getUuid(), account.getUsername(), true);
                            if (mBindCallback != null) {
                                mBindCallback.onComplete(info, true);
                            }
                        } else {
                            UpgradeManager.getInstance().upgradeMobileUI(context, TYPE_ACCOUNT);
                        }
                    } else {
                        // For an unknown account the callback receives null info before the toast
                        // is shown.
                        if (mBindCallback != null) {
                            mBindCallback.onComplete(null, false);
                        }
                        ToastUtils.show(context, "账号不存在");
                    }
                }
            });
        }
    }
    
    /**
     * @Description [跳验证码页]
     */
    public void upgradeCaptchaUI(Activity activity, String mobile, int upgradeType) {
        // Every screen this class opens is the same SdkActivity; the screens differ only in the
        // model extra, which names a model class.
        Intent intent = new Intent(activity, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeCaptchaModel");
        intent.putExtra("mobile", mobile);// 手机号
        intent.putExtra("type", upgradeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * @Description [跳被绑定定提示页]
     */
    public void upgradeBindedTip(Context context, String mobile) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeBindedTipsModel");
        intent.putExtra("mobile", mobile);// 手机号
        context.startActivity(intent);
    }
    
    /**
     * @Description [跳输账号页]
     */
    public void upgradeAccountUI(Context context) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeAccountModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * @Description [跳设置密码提示页]
     */
    public void upgradeSetPwdTip(Context context, String mobile) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeSetPwdTipsModel");
        intent.putExtra("mobile", mobile);// 手机号
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * @Description [跳手机帐号页]
     */
    public void upgradeMobileUI(Context context, int upgradeType) {
        // Creates the database helper early, then sets mUpgradeType before the launch so
        // UpgradeMobileModel reads the new value in its constructor.
        init(context);
        UpgradeManager.mUpgradeType = upgradeType;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeMobileModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @Description [请求接口] [账号升级]
     */
    public void upgradeRequest(final Context context, final String newAccount, final String pwd, String mobileCodeKey,
        String type) {

        init(context);
        // uuid，session_id，session_key，sequence
        final Accounts account = SdkConfig.getInstance().getAccount();
        // The next sequence is computed up front and captured by the callback. For a stored
        // sequence of 5 the request sends "6", and on success 6 is saved back.
        final int sequence = account.getSequence() + 1;

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", account.getUuid());
        params.addBodyParameter("username", newAccount);
        // The password is sent as an MD5 hash, and updateAccount stores the same hash.
        params.addBodyParameter("password", CryptUtils.getMD5(pwd));
        params.addBodyParameter("type", type);// 1：手机 2：账号
        params.addBodyParameter("mobile_code_key", mobileCodeKey);
        params.addBodyParameter("sessionId", account.getSessionId());
        params.addBodyParameter("sequence", String.valueOf(sequence));
        SdkManager manager = SdkManager.getInstance();
        String channelId = manager.getConfig().getChannel();
        // channel_id is added only when a channel is configured.
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }

        String sessionKey = account.getSessionKey();
        // Called only after every body parameter is added, so it sees the complete set, together
        // with the account's session key.
        Tools.completeRequest(params, sessionKey);

        YZHttp http = new YZHttp();
        String url = "https://sdk.platform.example/V4s/changeAccount";
        http.send(HttpRequest.HttpMethod.POST, url, params, new ProgressRequestCallback<BaseResponse>(context, "正在升级...") {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                super.onSuccess(baseResponse);

                // A null body is logged with status 0 and leaves the account unchanged.
                if (baseResponse == null) {
                    ToastUtils.show(context, "服务器返回数据异常");
                    LogStatsUtils.saveError("YZSDK_UpgradeFailed", "升级失败", 0, "服务器返回数据异常");
                    return;
                }
                if (baseResponse.isSuccess()) {
                    SDCardUtils.delete(context);

                    // The account is rewritten with the new name, hash and sequence before the
                    // success page opens with that name. The stored type here is always 2,
                    // whatever type was sent.
                    updateAccount(context, newAccount, pwd, sequence, 2);

                    guestUpgradeSuccess(context, newAccount);

                    LogStatsUtils.saveNormal("YZSDK_UpgradeSuccess", "升级完成", UpgradeManager.logType);

                    // Only an Activity context is finished; any other context leaves the caller's
                    // screen open.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else {
                    
                    LogStatsUtils.saveError("YZSDK_UpgradeFailed", "升级失败", baseResponse.getStatus(), baseResponse.getDesc());
                    ToastUtils.show(context, baseResponse.getDesc());
                }
            }
        });
    }
    
    /**
     * @Description [升级、绑定 [请求接口，手机号绑定请求]]
     */
    public void upgradeBindRequest(final Activity activity, final String mobile, final String mobileCodeKey) {
        // Follows the same request pattern as upgradeRequest, but sends the mobile number and its
        // code key instead of a username and password.
        init(activity);
        // uuid，session_id，session_key，sequence
        final Accounts account = SdkConfig.getInstance().getAccount();
        final int newSequence = account.getSequence() + 1;
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("uuid", account.getUuid());
        params.addBodyParameter("sessionId", account.getSessionId());
        params.addBodyParameter("sequence", String.valueOf(newSequence));
        params.addBodyParameter("mobile_code_key", mobileCodeKey);
        
        SdkManager manager = SdkManager.getInstance();
        String channelId = manager.getConfig().getChannel();
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        
        String sessionKey = account.getSessionKey();
        Tools.completeRequest(params, sessionKey);

        String url = "https://sdk.platform.example/V4s/bindMobile";
        LogUtils.e("bind url == " + url);

        YZHttp http = new YZHttp();
        http.send(HttpRequest.HttpMethod.POST, url, params, new ProgressRequestCallback<BaseResponse>(activity) {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                super.onSuccess(baseResponse);
                if (baseResponse == null) {
                    ToastUtils.show(activity, "网络请求异常，请稍后再试");
                    LogStatsUtils.saveError("YZSDK_UpgradeFailed", "升级失败", 0, "网络请求异常，请稍后再试");
                    return;
                }
                if (baseResponse.isSuccess()) {

                    // On success the account is renamed to the mobile number with type 1 and an
                    // empty password argument. The next sequence is saved as in upgradeRequest.
                    updateAccount(activity, mobile, "", newSequence, 1);
                    
                    ToastUtils.show(activity, "绑定成功，您可以使用手机号登录游戏");
                    LogStatsUtils.saveNormal("YZSDK_UpgradeSuccess", "升级完成", UpgradeManager.logType);
                    // Unlike upgradeRequest, no success page opens; only a toast is shown before
                    // the activity finishes.
                    activity.finish();
                } else {
                    ToastUtils.show(activity, baseResponse.getDesc());
                    LogStatsUtils.saveError("YZSDK_UpgradeFailed", "升级失败", baseResponse.getStatus(), baseResponse.getDesc());
                }
            }
        });

    }

    /**
     * @Description [修改db中的account，返回oldAccount]
     */
    private String updateAccount(Context context, String newAccount, String pwd, int newSequence, int type) {

        final Accounts account = SdkConfig.getInstance().getAccount();

        // The old username must be read before setUsername, because it is the key used to find the
        // existing row.
        String oldAccount = account.getUsername();// 获取原数据
        // 提交db
        account.setUsername(newAccount);
        account.setPassword(CryptUtils.getMD5(pwd));
        account.setGuest(false);
        account.setSequence(newSequence);
        account.setType(type);

        try {
            // Copies the existing row's id onto the account so that update targets that row. If no
            // row matches, the account keeps its own id.
            Accounts oldAccounts = mDbUtils.findFirst(Selector.from(Accounts.class).where("username", "=", oldAccount)); // 查找出原账号信息，getId
            if (oldAccounts != null) {
                account.setId(oldAccounts.getId());
            }
            mDbUtils.update(account);

        } catch (DbException e) {
            // A database failure is only printed. The in-memory account has already changed, and
            // the method still returns the old name.
            e.printStackTrace();
        }

        return oldAccount;
    }

    /**
     * Opens the success screen with the new account name in the "account" extra.
     */
    private void guestUpgradeSuccess(Context context, String account) {
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.upgrade.UpgradeGuestSuccessModel");
        intent.putExtra("account", account);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
