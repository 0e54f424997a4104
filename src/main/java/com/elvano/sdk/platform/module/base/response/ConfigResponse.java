/*
 * Server configuration response that is also mapped to a "config" database table keyed by id. The
 * JSON "data" array is parsed into a list of InitConfig entries. The public string constants hold
 * fixed key names such as "contractUrl" and "loginStatus" for individual configuration items.
 */
package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.db.annotation.Id;
import com.elvano.android.framework.db.annotation.Table;
import com.elvano.android.framework.json.annotation.JSONField;

import java.util.List;

@Table(name = "config")
public class ConfigResponse extends BaseResponse {

    private static final long serialVersionUID = 2588959691355355419L;
    public static final String REGISTER = "contractUrl";
    public static final String CHARGE = "gameChargeUrl";
    public static final String NOTICE = "notes";
    public static final String BBS = "forumStatus";
    public static final String LOGIN = "loginStatus";
    public static final String KFTEL = "kf_tel";
    public static final String ACCOUNT_PROTECT = "protectStatus";
    public static final String BIND_MOBILE = "registerBindMobile";
    public static final String LOGIN_QQ = "qq";
    public static final String LOGIN_WX = "weixin";
    public static final String FAST_LOGIN = "fastlogin";
    public static final String SUPPORT = "supportUrl";
    public static final String REGISTER_TYPE = "perferLoginType";
    /**
     * Primary key of the stored table row.
     */
    @Id
    private int id;
    /**
     * The JSON field is read from "data", not "config", so changing this annotation changes what
     * gets parsed into the list.
     */
    @JSONField(name = "data")
    private List<InitConfig> config;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<InitConfig> getConfig() {
        return config;
    }

    public void setConfig(List<InitConfig> config) {
        this.config = config;
    }
}
