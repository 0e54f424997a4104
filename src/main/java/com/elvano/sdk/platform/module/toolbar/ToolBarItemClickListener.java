/*
 * Handles taps on toolbar entries. Each tap first hides the view given at construction. If no
 * account is signed in, it starts login. Otherwise it dispatches on the tapped InitConfig:
 * switching account, opening the upgrade flow, showing notices, or opening the entry's URL in the
 * SDK web view. Most branches also record a float-window click statistic. For service entries,
 * getParams reads the stored account from the local database, builds session parameters and
 * advances the account's stored sequence, so the URL changes on every open.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.common.util.LogStatsUtils;
import com.elvano.sdk.platform.common.util.ToastUtils;
import com.elvano.sdk.platform.common.util.Tools;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.UiManager;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.upgrade.UpgradeManager;

import java.util.List;

public class ToolBarItemClickListener implements AdapterView.OnItemClickListener{

    private Context mContext;
    /**
     * Indexed by the clicked position, so this list must be in the same order as the adapter's
     * items.
     */
    private List<InitConfig> mConfigs;
    private View mView;

    public ToolBarItemClickListener(Context mContext, List<InitConfig> model, View view){
        this.mContext = mContext;
        mConfigs = model;
        mView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mView.setVisibility(View.GONE);
        SdkConfig sdkConfig = SdkConfig.getInstance();
        Accounts account = sdkConfig.getAccount();
        // With no account, every entry leads to login and the tapped entry is ignored.
        if (account == null) {
            SdkManager.getInstance().login(mContext, null);
        } else {
            InitConfig model = mConfigs.get(position);
            //登录
            if (model.isLoginItem()){
                UiManager.getInstance().changeAccount(mContext);
                LogStatsUtils.saveNormal("YZSDK_ClickFloatWindowButton", "点击悬浮窗", LogStatsUtils.TYPE_FLOAT_LOGOUT);
            }else if (model.isAccountProtect()){//帐号保护
                // Only guests and type-2 accounts log a statistic here, but every account in this
                // branch reaches the upgrade call.
                if (account.isGuest()) {
                    LogStatsUtils.saveNormal("YZSDK_ClickFloatWindowButton", "点击悬浮窗", LogStatsUtils.TYPE_FLOAT_UPGRADE);
                }else if (account.getType() == 2) {
                    LogStatsUtils.saveNormal("YZSDK_ClickFloatWindowButton", "点击悬浮窗", LogStatsUtils.TYPE_FLOAT_PROTECT);
                }
                UpgradeManager.getInstance().upgrade(mContext, LogStatsUtils.TYPE_UPGRADE_FLOAT);
            }else if (model.isNoticeItem()){//公告
                NoticeManager.getInstance().showNotice(mContext);
                // The dot is cleared and the notice cache saved only when the tapped row is a
                // TopBarItemLayout; the notice is shown either way.
                if (view instanceof TopBarItemLayout){
                    TopBarItemLayout itemLayout = (TopBarItemLayout) view;
                    itemLayout.setCircleVisible(false);
                    NoticeManager.getInstance().saveCache(mContext);
                }
                LogStatsUtils.saveNormal("YZSDK_ClickFloatWindowButton", "点击悬浮窗", LogStatsUtils.TYPE_FLOAT_NOTICE);
            }else{//网页
                String url = model.getValue();
                if (model.isServiceItem()){
                    // Picks the separator by whether the URL already has a query: page?a=1 gets
                    // '&', while page gets '?'.
                    String str = "?";
                    if (url.contains("?")){
                        str = "&";
                    }
                    String params = getParams(str);
                    url += params;
                    LogStatsUtils.saveNormal("YZSDK_ClickFloatWindowButton", "点击悬浮窗", LogStatsUtils.TYPE_FLOAT_SERVICE);
                }
                UiManager.getInstance().loadWeb(mContext, url, true);
            }

        }

    }

    /**
     * Returns an empty string when no stored account can be read, so the web URL opens without any
     * added query and without the separator.
     */
    private String getParams(String str) {
        DbUtils dbUtils = DbUtils.create(mContext.getApplicationContext(), "yzsdk.db");
        Accounts accounts = null;
        try {
            // Uses the first Accounts row in login_time order from yzsdk.db. A DbException leaves
            // accounts null, which leads to the empty-string path.
            accounts = dbUtils.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (accounts == null) {
            ToastUtils.show(mContext, "获取数据异常");
            return "";
        }

        RequestParams params = new RequestParams();

        GameConfig gameConfig = SdkManager.getInstance().getConfig();
        // Sends the stored sequence plus one. With 5 stored, the URL carries 6, and 6 is written
        // back below.
        params.addBodyParameter("sequence",
                String.valueOf(accounts.getSequence() + 1));
        params.addBodyParameter("app_id", gameConfig.getAppId());
        params.addBodyParameter("sessionId", accounts.getSessionId());
        // The signature is computed when only sequence, app_id and sessionId have been added,
        // keyed by the account's session key. The fields added after this line are not part of
        // that call.
        String ticket = Tools.getSign(params, accounts.getSessionKey());
        params.addBodyParameter("ticket", ticket);
        params.addBodyParameter("os", Tools.getAndroidVerion());
        params.addBodyParameter("device_name", Tools.getDeviceName());
        String serverName = gameConfig.getServerName();
        // Server and role names are added only when set, so empty values leave those keys out of
        // the URL.
        if (!TextUtils.isEmpty(serverName)) {
            params.addBodyParameter("server_name", serverName);
        }
        String roleName = gameConfig.getRoleName();
        if (!TextUtils.isEmpty(roleName)) {
            params.addBodyParameter("role_name", roleName);
        }
        // Saving the increment makes the next call send one more. If the update throws, the error
        // is only printed and the URL still carries the new value.
        try {
            accounts.setSequence(accounts.getSequence() + 1);
            dbUtils.update(accounts);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The separator chosen in onItemClick is handed to RequestParams.toString to build the
        // suffix.
        return params.toString(str);
    }
}
