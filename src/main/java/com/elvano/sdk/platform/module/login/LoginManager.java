/*
 * Runs account login: it picks a flow on entry, opens login screens by starting SdkActivity with a
 * screen class name in the "model" extra, sends login and session-verify requests, and stores the
 * resulting accounts. One shared instance holds the context, the callback, a lazily opened
 * database and the back targets for the select and account screens, so init must run before any
 * database access. A saved "login_flag" preference, mirrored in a static field, decides whether
 * entry shows the account chooser or logs in automatically. Every successful login clears that
 * flag. A success saves the account, lets a server-sent Action open a bulletin or upgrade screen
 * in place of the success tip, then hands the token and uuid to the callback.
 */
package com.elvano.sdk.platform.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.db.sqlite.WhereBuilder;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AccountCallback;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.LoginSuccessTips;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.Action;
import com.elvano.sdk.platform.module.base.User;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.base.response.Session;
import com.elvano.sdk.platform.module.base.response.SessionResponse;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.regist.RegistManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

/**
 * Singleton whose fields are overwritten by whichever caller last ran login or init, so every flow
 * shares one callback, one context and one database handle.
 */
public final class LoginManager {

    /**
     * In-memory copy of the "login_flag" preference. True means the next entry opens the chooser
     * or select screen rather than logging in automatically. It is reloaded from preferences at
     * each entry and written back by setFlag.
     */
    private static boolean flag = false;
    /**
     * Created lazily by getInstance; the synchronized accessor keeps two threads from each
     * building an instance.
     */
    private static LoginManager intstance;
    /**
     * login overwrites this on every call, while init sets it only when it is still null. Success
     * tips are shown with this context, not with the context of the request that succeeded.
     */
    private Context mContext;
    /**
     * Replaced only when a non-null callback is passed, so a later call with null keeps the
     * earlier receiver. The account, mobile, verify and extended logins report here;
     * guestLoginRequest reports to its own argument instead.
     */
    private AccountCallback mCallback;
    /**
     * Opened once by init. saveAccount, saveExtAccount, saveVerifyAccount and saveChangeAccount
     * use it without calling init, so they rely on an earlier entry point having done so.
     */
    private DbUtils mDbUtils;
    /**
     * Back target stored by selectUi and read through getSelectFrom. It is null when selectUi is
     * reached from entry or changeAccount, and an empty string when oldLogin finds no stored
     * account.
     */
    private String mSelectFrom;
    /**
     * Back target stored by accountUi; verify and verifyChange set it to the select screen's class
     * name.
     */
    private String mAccountFrom;

    private LoginManager() {

    }

    /**
     * Callers always receive the same instance, so state set by one flow is visible to the next.
     */
    public static final synchronized LoginManager getInstance() {
        if (intstance == null) {
            intstance = new LoginManager();
        }
        return intstance;
    }

    /**
     * 登录入口
     * 
     * @param context
     *            上下文
     * @param callback
     *            登录回调
     */
    public void login(Context context, AccountCallback callback) {
        // Unlike init, this always replaces the stored context with the caller's, so later tips
        // use the newest context.
        mContext = context;
        // The fast-login config chooses the flow: a value of exactly "1" runs newLogin, while a
        // missing config or any other value runs oldLogin.
        InitConfig initConfig = SdkConfig.getInstance().getFastLoginConfig();
        if (initConfig != null && "1".equals(initConfig.getValue())) {
            newLogin(context, callback);
        } else {
            oldLogin(context, callback);
        }
    }

    /**
     * 新的快速登录流程
     * 
     * @param context
     *            上下文
     * @param callback
     *            登录回调
     */
    public void newLogin(Context context, AccountCallback callback) {
        // 初始化必要信息
        init(context);
        // A null callback keeps whatever receiver was stored before.
        if (callback != null) {
            mCallback = callback;
        }
        // 1. 检查切换账号标志位
        flag = PreferenceTools.getBoolean(context, "login_flag", true);
        // The preference defaults to true when it has never been saved, so a first run always
        // reaches the chooser or select screen rather than automatic login.
        if (flag) {
            // 2. 检查数据库
            try {
                // Counts stored accounts whose type is not 11. If none are left, the select screen
                // opens and the chooser is skipped.
                long conunt = mDbUtils.count(Selector.from(Accounts.class).where("type", "<>", 11));// 不统计类型为11的账号
                if (conunt < 1) {
                    // 2.1 显示选择页
                    selectUi(context, null);
                    return;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // 3. 显示切换账号选择页
            changeUi(context);
        } else {
            // 4. 走自动登录流程
            accountLogin(context, callback);
        }
    }

    /**
     * 旧的快速登录流程
     * 
     * @param context
     *            上下文
     * @param callback
     *            登录回调
     */
    private void oldLogin(Context context, AccountCallback callback) {
        // 初始化必要信息
        init(context);
        // A null callback keeps the stored receiver, as in newLogin.
        if (callback != null) {
            mCallback = callback;
        }
        // 1. 检查切换账号标志位
        flag = PreferenceTools.getBoolean(context, "login_flag", true);
        // Same default-true reading as newLogin; only the flag-false branch differs between the
        // two flows.
        if (flag) {
            // 2. 检查数据库
            try {
                // Accounts of type 11 are left out of the count, as in newLogin.
                long conunt = mDbUtils.count(Selector.from(Accounts.class).where("type", "<>", 11));// 不统计类型为11的账号
                if (conunt < 1) {
                    // 2.1 显示选择页
                    selectUi(context, null);
                    return;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            // 3. 显示切换账号选择页
            changeUi(context);
        } else {
            // 4. 走自动登录流程
            Accounts account = null;
            // A query error leaves account null and is handled like an empty table.
            try {
                // Takes the first Accounts row ordered by login_time. saveAccount and the verify
                // updates set that column to the current time at each login.
                account = mDbUtils.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
            } catch (DbException err) {
            }
            // Unlike newLogin, a missing account opens the select screen with an empty back target
            // instead of starting a guest login.
            if (account == null) {
                // 账户不存在
                selectUi(context, "");
            } else {
                // 检查令牌有效性,跳转到Loading页
                verifyUi(context, account);
            }
        }
    }

    /**
     * 切换账号
     * 
     * @param context
     *            上下文
     */
    public void changeAccount(Context context) {
        // Opens the database if needed, so this can be the first call made on the manager.
        init(context);
        flag = PreferenceTools.getBoolean(context, "login_flag", true);
        // The logout callback fires only when the flag is false, meaning a login has succeeded
        // since the last switch, because each successful login saves false.
        if (mCallback != null && !flag) {
            mCallback.onLogoutSuccess();
        }
        // Clears the current account in SdkConfig before any screen opens, so no stale account
        // remains during the switch.
        SdkConfig.getInstance().setLoginAccount(null);
        // Starts at 0 so that a database error is treated as having no stored accounts.
        int conunt = 0;
        try {
            conunt = (int) mDbUtils.count(Selector.from(Accounts.class).where("type", "<>", 11));// 不统计类型为11的账号
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (conunt < 1) {
            // Only the empty case saves the flag as true. The chooser branch leaves the flag as it
            // was until the next login clears it. mContext is non-null here because init ran at
            // the top.
            setFlag(mContext, true);
            selectUi(context, null);
        } else {
            // 显示切换账号选择页
            changeUi(context);
        }
    }

    /**
     * 显示登录方式选择页面
     * 
     * @param context
     *            上下文
     * @param backModel
     *            返回的界面
     */
    public void selectUi(Context context, String backModel) {
        // Needed so that mContext and the database are ready before the select screen calls back
        // into this manager.
        init(context);
        // Stored for the select screen to read back through getSelectFrom.
        mSelectFrom = backModel;
        Intent intent = new Intent(context, SdkActivity.class);
        // SdkActivity is started with the screen's class name in the "model" extra; every screen
        // in this class is opened the same way.
        intent.putExtra("model", "com.elvano.sdk.platform.module.login.SelectModel");
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP removes screens
        // above an existing SdkActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns the value stored by the most recent selectUi call, which may be null or empty.
     */
    public String getSelectFrom() {
        return mSelectFrom;
    }

    /**
     * 显示账号登录页面
     * 
     * @param context
     *            上下文
     * @param backModel
     *            返回浏览的界面
     */
    public void accountUi(Context context, String backModel) {
        init(context);
        // Stored for the account screen to read back through getAccountFrom.
        mAccountFrom = backModel;
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.login.AccountModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns the value stored by the most recent accountUi call.
     */
    public String getAccountFrom() {
        return mAccountFrom;
    }

    /**
     * 显示验证码页面
     * 
     * @param context
     *            上下文
     * @param mobile
     *            手机号
     * @param type
     *            手机号类型
     */
    public void captchaUi(Context context, String mobile, int type) {
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.login.MobileModel");
        // The mobile number and its type travel to the mobile screen as extras, next to the screen
        // name.
        intent.putExtra("mobile", mobile);
        intent.putExtra("mobile_type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 显示切换账号页面
     * 
     * @param context
     *            上下文
     */
    private void changeUi(Context context) {
        // Called by newLogin, oldLogin and changeAccount whenever stored accounts exist and a
        // switch is expected.
        init(context);
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.login.ChangeModel");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 设置切换账号标志位
     * 
     * @param context
     *            上下文
     * @param flag
     *            标志位
     */
    public void setFlag(Context context, boolean flag) {
        // Updates the static copy and the preference together, so later entry points that reread
        // the preference agree with this instance.
        LoginManager.flag = flag;
        PreferenceTools.saveBoolean(context, "login_flag", flag, true);
    }

    /**
     * 自动登录
     * 
     * @param context
     *            上下文
     * @param callback
     *            登录回调
     */
    private void accountLogin(Context context, AccountCallback callback) {
        // 获取最近登录的账号
        // 如果账号不存在, 以游客方式进行登录
        // 如果账号存在, 验证账号的有效性
        Accounts account = null;
        // Reached only from newLogin with the flag false; a query error is treated like an empty
        // table.
        try {
            account = mDbUtils.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
        } catch (DbException err) {
        }
        // With no stored account this flow logs in as a guest instead of showing a screen, which
        // is where it differs from oldLogin.
        if (account == null) {
            // 以游客方式进行登录
            guestLogin(context, callback);
        } else {
            // 检查令牌有效性,跳转到Loading页
            verifyUi(context, account);
        }
    }

    /**
     * 游客登录
     * 
     * @param context
     *            上下文
     * @param callback
     *            登录回调
     */
    public void guestLogin(Context context, AccountCallback callback) {
        // Public entry point, so it opens the database itself before the guest lookup.
        init(context);
        if (callback != null) {
            mCallback = callback;
        }
        // Both lookups and the guest request sit in one try; a database error on the first query
        // ends the flow with only a stack trace and no callback.
        try {
            // Looks for a stored guest row first, then falls back to SDCardUtils.getAccount, the
            // same place guestLoginRequest and verify write through SDCardUtils.save.
            Accounts account = mDbUtils.findFirst(Selector.from(Accounts.class).where("is_guest", "=", true));
            if (account == null) {
                account = SDCardUtils.getAccount(context);
            }
            if (account == null) {
                // With neither copy present, the registration-page event is logged and
                // RegiestAndLoginTask registers a new guest and logs in, reporting to mCallback.
                LogStatsUtils.saveNormal("YZSDK_RegisterPage", "到达注册页", 1);
                // 注册
                new RegiestAndLoginTask().registerAndLogin(context, mCallback);
            } else {
                // 登录
                User user = new User(account.getUsername(), account.getPassword());
                // The stored username and password are passed on unchanged, and the outcome goes
                // to mCallback.
                guestLoginRequest(context, user, mCallback);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有游客账号
     * 
     * @param context
     *            上下文
     * @return true:存在游客账号
     */
    public boolean hasGuest(Context context) {
        // Opens the database if needed, so this can be called before any login flow.
        init(context);
        try {
            // Counts rows flagged as guest; any positive count returns true.
            long count = mDbUtils.count(Selector.from(Accounts.class).where("is_guest", "=", true));
            if (count > 0) {
                return true;
            }
        } catch (DbException e) {
            // A database error is logged and the method reports false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets mobile to false, so failures are logged under the account login type.
     */
    public void loginRequest(final Context context, final String username, String password, String captcha, String key, onLoginErrorListener listener) {
        loginRequest(context, username, password, captcha, key, false, listener);
    }

    /**
     * 账号登录
     * 
     * @param context
     *            上下文
     * @param username
     *            用户名
     * @param password
     *            密码
     * @param listener
     *            登录错误监听
     */
    public void loginRequest(final Context context, final String username, String password, String captcha, final String captchaKey, boolean mobile, final onLoginErrorListener listener) {
        // Opens the database that saveAccount writes to in the success branch.
        init(context);

        RequestParams params = new RequestParams();
        params.addBodyParameter("username", username);
        // The password is sent as its MD5 digest, and the User saved afterwards is built from the
        // username alone.
        params.addBodyParameter("password", CryptUtils.getMD5(password));
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("os", Tools.getAndroidVerion());
        String channelid = SdkManager.getInstance().getConfig().getChannel();
        // The channel, captcha and captcha key are each added only when non-empty, so an empty
        // value never reaches the request body.
        if (!TextUtils.isEmpty(channelid)) {
            params.addBodyParameter("channel_id", channelid);
        }
        if (!TextUtils.isEmpty(captcha)) {
            params.addBodyParameter("captcha", captcha);
        }
        if (!TextUtils.isEmpty(captchaKey)) {
            params.addBodyParameter("captcha_key", captchaKey);
        }
        // Receives the finished parameter set, so any new field has to be added above this call.
        Tools.completeRequest(params);
        // Picks the statistics type for failure logs: phone when mobile is true, otherwise the
        // account type. For example, a call through the short overload always logs the account
        // type.
        final int loginMethod = mobile ? LogStatsUtils.TYPE_PHONE : LogStatsUtils.TYPE_ELVANO;
        YZHttp ajax = new YZHttp();
        // ProgressRequestCallback shows the "logging in" text on this context while the request
        // runs, and each override calls super first.
        ajax.send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/login", params, new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {
            @Override
            public void onSuccess(SessionResponse result) {
                super.onSuccess(result);
                // Success order: save the account, refresh the notice config, clear the flag, run
                // any server Action or else show the success tip, finish the Activity, then hand
                // the token and uuid to mCallback.
                if (result.isSuccess()) {
                    Session session = result.getSession();
                    try {
                        // If this throws, the catch reports Errors.DATA and skips every later
                        // step, so the flag stays as it was and no success callback fires.
                        saveAccount(session, new User(username), false);

                        NoticeManager.getInstance().initNewConfig(context);
                        setFlag(context, false);
                        // Passing false skips the guest upgrade check. A true result means a
                        // bulletin or upgrade screen opened, and the success tip is then left out.
                        if (!excuteAction(context, session.getAction(), false)) {
                            LoginSuccessTips.getInstance().show(LoginManager.this.mContext, username, session.getType());
                        }
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        // AuthInfo carries only the session token and uuid; the guest marker is
                        // not set on this path.
                        if (mCallback != null) {
                            AuthInfo authinfo = new AuthInfo(session.getToken(), session.getUuid());
                            mCallback.onLoginSuccess(authinfo);
                        }
                    } catch (DbException err) {
                        err.printStackTrace();
                        if (mCallback != null) {
                            mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(err));
                        }
                    }
                } else {
                    // Every server-side failure is logged with the server status and description
                    // under the type chosen above.
                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), loginMethod);
                    if (listener != null) {
                        // The listener receives the status together with the captcha key that was
                        // sent, so the form's screen can react to the failure.
                        listener.onError(result.getStatus(), captchaKey);
                    }
                    // When the failed response carries an Action that opens a screen, the toast is
                    // skipped; mCallback hears about the failure in both branches.
                    if (result != null && result.getSession() != null && excuteAction(context, result.getSession().getAction(), false)) {
                        if (mCallback != null) {
                            mCallback.onLoginFailed(result.getStatus(), result.getDesc());
                        }
                    } else {
                        ToastUtils.show(context, result.getDesc());
                        if (mCallback != null) {
                            mCallback.onLoginFailed(result.getStatus(), result.getDesc());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A transport failure reports Errors.DATA with the exception text and logs status
                // 0 with a network-failure message.
                if (mCallback != null) {
                    mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(error));
                }
                LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "网络连接失败", loginMethod);
            }
        });
    }

    /**
     * Handles success and failure the same way as loginRequest, but logs in with a mobile number
     * and a code, saves the account under the mobile number and logs every failure as a phone
     * login.
     */
    public void mobileLoginRequest(final Context context, final String mobile, String code, final onLoginErrorListener listener) {
        init(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        // The code argument is sent in the mobile_code_key field.
        params.addBodyParameter("mobile_code_key", code);
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        params.addBodyParameter("os", Tools.getAndroidVerion());
        String channelid = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelid)) {
            params.addBodyParameter("channel_id", channelid);
        }
        Tools.completeRequest(params);
        YZHttp ajax = new YZHttp();
        ajax.send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/verifyBySms", params, new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {

            @Override
            public void onSuccess(SessionResponse result) {
                super.onSuccess(result);
                // Same success order as loginRequest. The tip and the saved username both use the
                // mobile number.
                if (result.isSuccess()) {
                    Session session = result.getSession();
                    try {
                        saveAccount(session, new User(mobile), false);

                        NoticeManager.getInstance().initNewConfig(context);
                        setFlag(context, false);
                        if (!excuteAction(context, session.getAction(), false)) {
                            LoginSuccessTips.getInstance().show(LoginManager.this.mContext, mobile, session.getType());
                        }
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        if (mCallback != null) {
                            AuthInfo authinfo = new AuthInfo(session.getToken(), session.getUuid());
                            mCallback.onLoginSuccess(authinfo);
                        }
                    } catch (DbException err) {
                        // Unlike loginRequest, a database error here is reported without printing
                        // the stack trace.
                        if (mCallback != null) {
                            mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(err));
                        }
                    }
                } else {
                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_PHONE);
                    // A failure carrying an Action that opens a screen suppresses the toast, and
                    // mCallback is told of the failure in either case.
                    if (result != null && result.getSession() != null && excuteAction(context, result.getSession().getAction(), false)) {
                        if (mCallback != null) {
                            mCallback.onLoginFailed(result.getStatus(), result.getDesc());
                        }
                    } else {
                        ToastUtils.show(context, result.getDesc());
                        if (mCallback != null) {
                            mCallback.onLoginFailed(result.getStatus(), result.getDesc());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (mCallback != null) {
                    // A transport failure reports Errors.DATA and logs status 0 under the phone
                    // type.
                    mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(error));
                }
                LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "网络连接失败", LogStatsUtils.TYPE_PHONE);
            }
        });
    }

    /**
     * 执行操作
     * 
     * @param context
     *            上下文
     * @param action
     *            操作
     * @param isAutoLogin
     *            是否是游客账号登录
     * @return true : 表示有操作执行
     */
    public boolean excuteAction(Context context, Action action, boolean isAutoLogin) {
        // Checks run in this order: the guest upgrade (only when isAutoLogin is true), then the
        // bulletin, then bind. For example, an Action with both showUpgrade and showBulletin set
        // starts the upgrade when isAutoLogin is true and opens the bulletin when it is false.
        if (action != null) {
            if (isAutoLogin) {
                if (action.showUpgrade()) {
                    // 游客弹出更新升级
                    UpgradeManager.getInstance().upgrade(context, LogStatsUtils.TYPE_UPGRADE_AUTO);
                    return true;
                }
            }
            // A bulletin takes priority over bind, so when showBulletin is set the bind check
            // never runs.
            if (action.showBulletin()) {
                // 显示公告
                showBulletin(context, action);
                return true;
            } else {
                // Bind is acted on when no bind config exists or when the config is confirmed; an
                // unconfirmed config suppresses it. Both acted-on cases start the upgrade flow
                // with the automatic type.
                InitConfig initConfig = SdkConfig.getInstance().getBindConfig();
                if (initConfig == null) {
                    if (action.showBind()) {
                        UpgradeManager.getInstance().upgrade(context, LogStatsUtils.TYPE_UPGRADE_AUTO);
                        return true;
                    }
                } else if (initConfig.isConfirmed()) {
                    if (action.showBind()) {
                        UpgradeManager.getInstance().upgrade(context, LogStatsUtils.TYPE_UPGRADE_AUTO);
                        return true;
                    }
                }
            }
        }
        // A null Action, or one that asks for nothing, returns false so that callers fall back to
        // the success tip or the toast.
        return false;
    }

    private void showBulletin(Context context, Action action) {
        // Opened from excuteAction only. The whole Action is passed so the bulletin screen can
        // read it.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.login.BulletinModel");
        intent.putExtra("login_action", action);
        // Only NEW_TASK is set, so unlike the other screens this one does not clear the screens
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 游客自动登录
     * 
     * @param context
     *            上下文
     * @param user
     *            用户
     * @param callback
     *            登录回调
     */
    void guestLoginRequest(final Context context, final User user, final AccountCallback callback) {
        // Results go to the callback argument rather than mCallback. guestLogin and verify both
        // pass mCallback, so in practice the same receiver is reached.
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", user.getUsername());
        params.addBodyParameter("password", user.getPassword());
        params.addBodyParameter("os", Tools.getAndroidVerion());
        String channelid = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelid)) {
            params.addBodyParameter("channel_id", channelid);
        }
        Tools.completeRequest(params);
        YZHttp ajax = new YZHttp();
        // Uses the guest login endpoint with the stored credentials and shows the same progress
        // text as the other logins.
        ajax.send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/tLogin", params, new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {

            @Override
            public void onSuccess(SessionResponse result) {
                super.onSuccess(result);
                // A null result is checked for before isSuccess here and takes the failure branch.
                if (result != null && result.isSuccess()) {
                    Session session = result.getSession();
                    try {
                        // Saved with isGuest true; SDCardUtils.save below keeps the same user in
                        // the place guestLogin falls back to.
                        saveAccount(session, user, true);

                        NoticeManager.getInstance().initNewConfig(context);

                        setFlag(context, false);
                        SDCardUtils.save(context, user);
                        // Only an SdkActivity is finished here; other Activity contexts stay open.
                        if (context instanceof SdkActivity) {
                            ((SdkActivity) context).finish();
                        }
                        if (callback != null) {
                            AuthInfo authinfo = new AuthInfo(session.getToken(), session.getUuid());
                            authinfo.setGuest(true);
                            // The guest marker lets the receiver tell this session apart from the
                            // account logins.
                            callback.onLoginSuccess(authinfo);
                        }
                    } catch (DbException e) {
                        if (callback != null) {
                            // A database failure is reported as -1 with a fixed text rather than
                            // Errors.DATA.
                            callback.onLoginFailed(-1, "DbException");
                        }
                    }
                } else {
                    // Status 201 deletes the local guest data and retries guestLogin. Only when
                    // that did not happen does the callback receive Errors.DATA, so a retried
                    // login reports once, through the new request.
                    boolean excute = reRegisterIfAccountExist(context,callback,result);
                    if (callback != null && !excute) {
                        callback.onLoginFailed(Errors.DATA, result.getDesc());
                    }
                    // The log records the server status when a result exists, or status 0 with a
                    // fixed message when the result is null.
                    if (result != null) {
                        LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_GUEST);
                    } else {
                        LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "服务器返回数据异常", LogStatsUtils.TYPE_GUEST);
                    }
                }
                // Runs after both branches whenever a session came back. It finishes a still-open
                // SdkActivity, then runs the Action with isAutoLogin true so the upgrade check
                // applies. The success tip appears only for a successful result on which no Action
                // acted.
                if (result != null && result.getSession() != null) {
                    if (context instanceof SdkActivity && !((SdkActivity) context).isFinishing()) {
                        ((SdkActivity) context).finish();
                    }
                    if (!excuteAction(context, result.getSession().getAction(), true)) {
                        if (result.isSuccess()) {
                            LoginSuccessTips.getInstance().show(LoginManager.this.mContext, user.getUsername(), result.getSession().getType());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Guest transport failures report Errors.NETWORK, while the account and mobile
                // logins report Errors.DATA.
                if (callback != null) {
                    callback.onLoginFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
                }
                LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "网络连接失败", LogStatsUtils.TYPE_GUEST);
            }

        });
    }

    /**
     * The first context ever seen is kept; only login replaces it later.
     */
    private void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        if (mDbUtils == null) {
            // The application context is used so that the database handle does not hold on to an
            // Activity.
            mDbUtils = DbUtils.create(context.getApplicationContext(), "yzsdk.db");
        }
    }

    /**
     * 处理账号已存在的情况。返回true表示已处理，返回false表示未处理。
     */
    public boolean reRegisterIfAccountExist(Context context,AccountCallback callback,SessionResponse result) {
        // 账号名已存在(注册错误)
        if (result.getStatus() == 201) {
            // 删除本地游客账号后重新以游客方式登录
            try {
                // Removes the guest rows and calls SDCardUtils.delete before retrying guestLogin,
                // whose two lookups read those same places.
                mDbUtils.delete(Accounts.class, WhereBuilder.b("is_guest", "=", true));
                SDCardUtils.delete(context);
                // guestLogin is given this callback, so a null argument keeps the stored
                // mCallback.
                guestLogin(context, callback);
                return true;
            } catch (DbException e) {
                // A database error returns false, and the caller then reports the original failure
                // itself.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 保存账号信息
     * 
     * @param session
     *            会话
     * @param user
     *            用户信息
     * @param isGuest
     *            是否是游客账号
     * @throws DbException
     */
    public void saveAccount(Session session, User user, boolean isGuest) throws DbException {
        // A null session saves nothing and throws nothing.
        if (session != null) {
            Accounts account = new Accounts();
            account.setGuest(isGuest);
            account.setUsername(user.getUsername());
            account.setPassword(user.getPassword());
            account.setUuid(session.getUuid());
            // login_time is set to the current time, which is the column oldLogin and accountLogin
            // order by.
            account.setLoginTime(System.currentTimeMillis());
            account.setType(session.getType());
            account.setSessionId(session.getSessionId());
            account.setSessionKey(session.getSessionKey());
            account.setToken(session.getToken());
            account.setSequence(session.getSequence());

            // Finds an existing row by username and reuses its id, so saveOrUpdate overwrites that
            // row instead of adding a second one. Two logins as the same user leave one row.
            Accounts dbaccount = mDbUtils.findFirst(Selector.from(Accounts.class).where("username", "=", user.getUsername()));

            if (dbaccount != null) {
                account.setId(dbaccount.getId());
            }
            // The current account in SdkConfig is set before the write, so it stays set even if
            // saveOrUpdate throws.
            SdkConfig.getInstance().setLoginAccount(account);
            mDbUtils.saveOrUpdate(account);
        }
    }

    /**
     * 保存账号信息
     * 
     * @param session
     *            会话
     * @param user
     *            用户信息
     * @param isGuest
     *            是否是游客账号
     * @throws DbException
     */
    public void saveExtAccount(Session session, User user, boolean isGuest) throws DbException {
        // A null session saves nothing, as in saveAccount.
        if (session != null) {
            Accounts account = new Accounts();
            account.setGuest(isGuest);
            account.setUsername(user.getUsername());
            account.setPassword(user.getPassword());
            account.setUuid(session.getUuid());
            account.setLoginTime(System.currentTimeMillis());
            account.setType(session.getType());
            account.setSessionId(session.getSessionId());
            account.setSessionKey(session.getSessionKey());
            account.setToken(session.getToken());
            account.setSequence(session.getSequence());

            // The only difference from saveAccount: the existing row is matched by session uuid,
            // not username, because verifyExt builds the username from the type and the session
            // nickname.
            Accounts dbaccount = mDbUtils.findFirst(Selector.from(Accounts.class).where("uuid", "=", session.getUuid()));

            if (dbaccount != null) {
                account.setId(dbaccount.getId());
            }
            SdkConfig.getInstance().setLoginAccount(account);
            mDbUtils.saveOrUpdate(account);
        }
    }

    /**
     * Updates only the login time, sequence and token of the stored row. Returns false when no row
     * has that username or the database fails, which sends verify to the account screen.
     */
    private boolean saveVerifyAccount(String username, Session session, int sequence) {
        try {
            Accounts account = mDbUtils.findFirst(Selector.from(Accounts.class).where("username", "=", username));
            if (account != null) {
                account.setLoginTime(System.currentTimeMillis());
                // Stores the sequence that was sent, which is the stored value plus one. For
                // example, stored 4, sent 5, saved 5, and the next verify sends 6.
                account.setSequence(sequence);
                account.setToken(session.getToken());
                mDbUtils.saveOrUpdate(account);
                // The current account is set only after the write succeeds, unlike saveAccount.
                SdkConfig.getInstance().setLoginAccount(account);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Performs the same update as saveVerifyAccount and is used by verifyChange; a false result
     * has the same effect there.
     */
    private boolean saveChangeAccount(String username, Session session, int sequence) {
        try {
            Accounts account = mDbUtils.findFirst(Selector.from(Accounts.class).where("username", "=", username));
            if (account != null) {
                account.setLoginTime(System.currentTimeMillis());
                account.setSequence(sequence);
                account.setToken(session.getToken());
                mDbUtils.saveOrUpdate(account);
                SdkConfig.getInstance().setLoginAccount(account);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示验证页面
     * 
     * @param context
     *            上下文
     * @param account
     *            待验证账号
     */
    private void verifyUi(Context context, Accounts account) {
        // The whole Accounts row is passed as an extra for the verify screen to send on.
        Intent intent = new Intent(context, SdkActivity.class);
        intent.putExtra("model", "com.elvano.sdk.platform.module.login.VerifyModel");
        intent.putExtra("account", account);
        // SINGLE_TOP replaces CLEAR_TOP here, so an SdkActivity already on top is reused rather
        // than cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 验证账号
     * 
     * @param context
     *            上下文
     * @param account
     *            待验证账号
     * 
     *            <b>本方法不会产生DbException</b>
     */
    void verify(final Context context, final Accounts account) {
        RequestParams params = new RequestParams();
        // Each verify sends the stored sequence plus one. On success that same number is saved, so
        // the counter advances by exactly one per verify.
        final int sequenceInt = account.getSequence() + 1;
        params.addBodyParameter("sessionId", account.getSessionId());
        params.addBodyParameter("sequence", sequenceInt + "");
        params.addBodyParameter("os", Tools.getAndroidVerion());
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        String channelid = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelid)) {
            params.addBodyParameter("channel_id", channelid);
        }
        // The request is completed with the account's session key, unlike the password and guest
        // logins.
        Tools.completeRequest(params, account.getSessionKey());
        YZHttp ajax = new YZHttp();
        // Built on the application context without progress text. dissmissDialog is overridden so
        // that finishing an SdkActivity context happens when the dialog would close.
        ajax.send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/verify", params, new ProgressRequestCallback<SessionResponse>(context.getApplicationContext()) {
            @Override
            protected void dissmissDialog() {
                if (context instanceof SdkActivity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (mCallback != null) {
                    mCallback.onLoginFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
                }
                // Transport failures are logged under the guest type whatever the account is.
                LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "网络连接失败", LogStatsUtils.TYPE_GUEST);
            }

            @Override
            public void onSuccess(SessionResponse result) {
                super.onSuccess(result);
                if (result != null && result.isSuccess()) {
                    Session session = result.getSession();
                    boolean finished = saveVerifyAccount(account.getUsername(), session, sequenceInt);
                    // False means the row is gone or the database failed. The user then signs in
                    // through the account screen, with the select screen as the back target.
                    if (!finished) {
                        // 显示账号登录页面
                        accountUi(context, "com.elvano.sdk.platform.module.login.SelectModel");
                    } else {
                        // 保存
                        NoticeManager.getInstance().initNewConfig(context);
                        // Cleared only after the stored row was updated, so a failed update leaves
                        // the flag unchanged.
                        setFlag(context, false);
                        if (account.isGuest()) {
                            // Guests are written again through SDCardUtils, so guestLogin's
                            // fallback copy stays current.
                            SDCardUtils.save(context, account);
                        }
                        // isAutoLogin is the guest flag, so stored guests also get the upgrade
                        // check. The tip uses the stored account type rather than the session's.
                        if (!excuteAction(context, session.getAction(), account.isGuest())) {
                            LoginSuccessTips.getInstance().show(LoginManager.this.mContext, account.getUsername(), account.getType());
                        }
                        if (mCallback != null) {
                            AuthInfo authinfo = new AuthInfo(session.getToken(), session.getUuid());
                            authinfo.setGuest(account.isGuest());
                            mCallback.onLoginSuccess(authinfo);
                        }
                    }
                } else {
                    // A failure carrying an Action that opens a screen ends here with no callback
                    // at all.
                    if (result != null && result.getSession() != null && excuteAction(context, result.getSession().getAction(), account.isGuest())) {
                        // 已执行服务器下发的操作
                    } else {
                        if (account.isGuest()) {
                            // 登录
                            guestLoginRequest(context, new User(account.getUsername(), account.getPassword()), mCallback);
                            LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_GUEST);
                        } else {
                            // For status 18 on a non-guest, accounts of type 2 go to the account
                            // login screen and all others go to RegistManager's mobile screen with
                            // the username, each logged under its own type.
                            if (result.getStatus() == 18) {
                                ToastUtils.show(context, "登录状态过期");
                                if (account.getType() == 2) {
                                    accountUi(context, "com.elvano.sdk.platform.module.login.SelectModel");
                                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_ELVANO);
                                } else {
                                    RegistManager.getInstance().registMobileUI(context, account.getUsername(), "com.elvano.sdk.platform.module.login.SelectModel");
                                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_PHONE);
                                }
                            } else {
                                // Any other status shows the server's message and falls back to
                                // the select screen.
                                ToastUtils.show(context, result.getDesc());
                                // 1.1 显示选择页
                                selectUi(context, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 验证账号
     * 
     * @param context
     *            上下文
     * @param account
     *            待验证账号
     * 
     *            <b>本方法不会产生DbException</b>
     */
    void verifyChange(final Context context, final Accounts account) {
        // Same request and response handling as verify, except that the row is updated through
        // saveChangeAccount and the progress text appears on the given context.
        RequestParams params = new RequestParams();
        // Sends the stored sequence plus one, the same as verify.
        final int sequenceInt = account.getSequence() + 1;
        params.addBodyParameter("sessionId", account.getSessionId());
        params.addBodyParameter("sequence", sequenceInt + "");
        params.addBodyParameter("os", Tools.getAndroidVerion());
        params.addBodyParameter("device_id", Tools.getDeviceId(context));
        String channelid = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelid)) {
            params.addBodyParameter("channel_id", channelid);
        }
        Tools.completeRequest(params, account.getSessionKey());
        YZHttp ajax = new YZHttp();
        // The given context is used, not the application context, so the progress text can show on
        // the change screen.
        ajax.send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/verify", params, new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {
            @Override
            protected void dissmissDialog() {
                if (context instanceof SdkActivity) {
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (mCallback != null) {
                    mCallback.onLoginFailed(Errors.NETWORK, Tools.getExceptionMsg(error));
                }
                LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "网络连接失败", LogStatsUtils.TYPE_GUEST);
            }

            @Override
            public void onSuccess(SessionResponse result) {
                super.onSuccess(result);
                if (result != null && result.isSuccess()) {
                    Session session = result.getSession();
                    // False sends the user to the account screen, as in verify.
                    boolean finished = saveChangeAccount(account.getUsername(), session, sequenceInt);
                    if (!finished) {
                        // 显示账号登录页面
                        accountUi(context, "com.elvano.sdk.platform.module.login.SelectModel");
                    } else {
                        // 保存
                        NoticeManager.getInstance().initNewConfig(context);
                        setFlag(context, false);
                        if (account.isGuest()) {
                            SDCardUtils.save(context, account);
                        }
                        // Stored guests get the upgrade check here as well, because the guest flag
                        // is passed as isAutoLogin.
                        if (!excuteAction(context, session.getAction(), account.isGuest())) {
                            LoginSuccessTips.getInstance().show(LoginManager.this.mContext, account.getUsername(), account.getType());
                        }
                        if (mCallback != null) {
                            AuthInfo authinfo = new AuthInfo(session.getToken(), session.getUuid());
                            authinfo.setGuest(account.isGuest());
                            mCallback.onLoginSuccess(authinfo);
                        }
                    }
                } else {
                    // An Action that opens a screen ends the failure path without any callback.
                    if (result != null && result.getSession() != null && excuteAction(context, result.getSession().getAction(), account.isGuest())) {
                        // 已执行服务器下发的操作
                    } else {
                        if (account.isGuest()) {
                            // 登录
                            guestLoginRequest(context, new User(account.getUsername(), account.getPassword()), mCallback);
                            LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_GUEST);
                        } else {
                            // Status 18 branches on account type exactly as in verify; other
                            // statuses return to the select screen.
                            if (result.getStatus() == 18) {
                                ToastUtils.show(context, "登录状态过期");
                                if (account.getType() == 2) {
                                    accountUi(context, "com.elvano.sdk.platform.module.login.SelectModel");
                                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_ELVANO);
                                } else {
                                    RegistManager.getInstance().registMobileUI(context, account.getUsername(), "com.elvano.sdk.platform.module.login.SelectModel");
                                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_PHONE);
                                }
                            } else {
                                ToastUtils.show(context, result.getDesc());
                                // 1.1 显示选择页
                                selectUi(context, null);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs in with an external token and a type string; type also picks the statistics category
     * and prefixes the saved username.
     */
    void verifyExt(final Context context, final String token, final String type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("os_type", "Android");
        // Any type other than "qquser" is sent as "weixin".
        params.addBodyParameter("type", "qquser".equals(type) ? "qq" : "weixin");
        // The token is Base64-encoded from its bytes in the platform default charset.
        params.addBodyParameter("token", CryptUtils.base64Encode(token.getBytes()));

        String channelid = SdkManager.getInstance().getConfig().getChannel();
        if (!TextUtils.isEmpty(channelid)) {
            params.addBodyParameter("channel_id", channelid);
        }

        Tools.completeRequest(params);
        YZHttp ajax = new YZHttp();
        ajax.send(HttpRequest.HttpMethod.POST, "https://sdk.example/sdk/open", params, new ProgressRequestCallback<SessionResponse>(context, "正在登录...") {

            @Override
            public void onSuccess(SessionResponse result) {
                super.onSuccess(result);
                if (result.isSuccess()) {
                    Session session = result.getSession();
                    try {
                        // The saved username is the type joined to the session nickname; for
                        // example, type "qquser" and nickname "abc" give "qquserabc".
                        String username = type + session.getNickname();

                        // Saved through saveExtAccount, which matches an existing row by uuid, so
                        // a changed nickname updates the same row.
                        saveExtAccount(session, new User(username), false);

                        NoticeManager.getInstance().initNewConfig(context);
                        setFlag(context, false);
                        if (!excuteAction(context, session.getAction(), false)) {
                            LoginSuccessTips.getInstance().show(LoginManager.this.mContext, username, session.getType());
                        }
                        // Only an SdkActivity is finished, as in the guest path.
                        if (context instanceof SdkActivity) {
                            ((Activity) context).finish();
                        }
                        if (mCallback != null) {
                            AuthInfo authinfo = new AuthInfo(session.getToken(), session.getUuid());
                            mCallback.onLoginSuccess(authinfo);
                        }
                    } catch (DbException err) {
                        err.printStackTrace();
                        if (mCallback != null) {
                            mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(err));
                        }
                    }
                } else {
                    // Failures are logged under the matching external type before the toast or
                    // Action runs.
                    if ("qquser".equals(type)) {
                        LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_QQ);
                    } else {
                        LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", result.getStatus(), result.getDesc(), LogStatsUtils.TYPE_WX);
                    }
                    // A failure carrying an Action that opens a screen skips the toast; mCallback
                    // hears about the failure either way.
                    if (result != null && result.getSession() != null && excuteAction(context, result.getSession().getAction(), false)) {
                        if (mCallback != null) {
                            mCallback.onLoginFailed(result.getStatus(), result.getDesc());
                        }
                    } else {
                        ToastUtils.show(context, result.getDesc());
                        if (mCallback != null) {
                            mCallback.onLoginFailed(result.getStatus(), result.getDesc());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (mCallback != null) {
                    // A transport failure reports Errors.DATA and logs status 0 under the type
                    // chosen from the type argument.
                    mCallback.onLoginFailed(Errors.DATA, Tools.getExceptionMsg(error));
                }
                if ("qquser".equals(type)) {
                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "网络连接失败", LogStatsUtils.TYPE_QQ);
                } else {
                    LogStatsUtils.saveError("YZSDK_LoginFailed", "登录失败", 0, "网络连接失败", LogStatsUtils.TYPE_WX);
                }
            }

        });
    }

}
