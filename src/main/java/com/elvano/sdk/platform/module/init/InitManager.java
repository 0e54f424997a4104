/*
 * Fetches the SDK configuration from the server on each init call. The channel id is added when
 * present, a successful reply goes into SdkConfig and the local database, and the caller's
 * InitCallback hears success or failure. The singleton keeps the application context and an inited
 * flag that other code reads afterwards.
 */
package com.elvano.sdk.platform.module.init;

import android.content.Context;
import android.text.TextUtils;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.client.HttpRequest;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.InitCallback;
import com.elvano.sdk.platform.callback.ProgressRequestCallback;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.common.util.YZHttp;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.constant.Errors;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

/**
 * 初始化: 取服务器配置, 之后 SDK 的入口才可用
 */
public class InitManager {

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    private static InitManager sInitManager;
    private Context mContext;
    /**
     * Set only after a successful reply and never cleared, so a later failed init keeps an earlier
     * true.
     */
    private boolean mInited;

    public static synchronized InitManager getInstance() {
        if (sInitManager == null) {
            sInitManager = new InitManager();
        }
        return sInitManager;
    }

    /**
     * 取配置: 成功时保存到 SdkConfig 和 "yzsdk.db" 的 config 表 (id 1), 然后通知 callback (可为null)
     */
    public void init(Context context, final InitCallback callback) {
        // The application context is kept instead of the passed one, so the singleton does not
        // hold an activity; the success handler uses it for the database.
        mContext = context.getApplicationContext();
        RequestParams params = new RequestParams();
        String channelId = SdkManager.getInstance().getConfig().getChannel();
        // An empty or missing channel leaves channel_id out of the request instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(channelId)) {
            params.addBodyParameter("channel_id", channelId);
        }
        Tools.completeRequest(params);
        new YZHttp().send(HttpRequest.HttpMethod.POST, "https://sdk.example/V4s/getConfig", params, new ProgressRequestCallback<ConfigResponse>(context) {

            @Override
            public void onSuccess(ConfigResponse result) {
                super.onSuccess(result);
                // A reply that arrives but reports failure goes to onInitFailed with the server's
                // own status and text, and the inited flag stays as it was.
                if (result.isSuccess()) {
                    SdkConfig.getInstance().setConfigs(result.getConfig());
                    // A fixed id makes saveOrUpdate replace the same row on every init instead of
                    // adding a row per call.
                    result.setId(1);
                    try {
                        DbUtils.create(mContext, "yzsdk.db").saveOrUpdate(result);
                    } catch (DbException e) {
                        // The config in memory is enough to go on; the stored copy is only kept.
                        e.printStackTrace();
                    }
                    mInited = true;
                    if (callback != null) {
                        callback.onInitSuccess();
                    }
                } else if (callback != null) {
                    callback.onInitFailed(result.getStatus(), result.getDesc());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                if (callback != null) {
                    // Network failures use Errors.NETWORK with the library message, not a server
                    // status.
                    callback.onInitFailed(Errors.NETWORK, msg);
                }
            }
        });
    }

    /**
     * init 时保存的 application context
     */
    public Context getConext() {
        // Null until init has been called at least once.
        return mContext;
    }

    public boolean isInited() {
        return mInited;
    }
}
