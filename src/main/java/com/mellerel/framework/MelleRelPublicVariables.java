/*
 * Holds process-wide settings for the SDK framework as public static fields. These cover config
 * and JSON key names, result codes for the version check, exit and logout flows, URL type and HTTP
 * timeout selection, statistics event names and default plugin config strings. Fields without
 * final can be reassigned by any code at runtime, and every later reader sees the new value. The
 * final String and int fields are compile-time constants, so javac copies their values into the
 * classes that use them, and those classes must be recompiled after an edit.
 */
package com.mellerel.framework;

public class MelleRelPublicVariables {
    public static String ONESDK_PLATFORM_CONFIG = "spsdk_config";
    public static String OS_CONFIG="sp_config";
    public static String OSDK_CONFIG_ID="osdk_conf_id";
    public static String FRAMEWORK_OSDK_CONFIG_ID="10000000";
    public static String SOLUUTION_KEY = "solution_key"; // 相当于业务的标识
    public static String SERVICE_DEBUG_MODE="serviceDebugMode";
    public static final String ONESDK_VERSION= "3.0.5";
    /**
     * Same text as MELLEREL_VERSION_FILE_NAME, so a lookup by either name reads the same key.
     */
    public static final String ONESDK_VERSION_NAME="sp_version"; //onesdk 版本号
    public static final String ONESDK_SIGN_KEY="sign_key"; //onesdk 公钥
    public static final String FRAME_VERSION_NAME="frame_version"; //大版本号
    public static final String THIRD_VERSION_NAME ="third_version";//第三方版本号
    public static final String LOGIN_VERSION_NAME ="login_version";//登录版本号
    public static final String PAY_VERSION_NAME ="pay_version";//支付版本号
    public static final String PLUGIN_VERSION_NAME ="plugin_version";//打ONESDK的插件版本号
    public static final String SPSDK_CHANNLEID ="spsdk_channelid";//对应配置表里的字段
    public static final String MELLEREL_VERSION_FILE_NAME="sp_version";
    public static final String VERSION_KEY_NAME="channel_name";
    public static final String VERSION_VALUE_NAME="channel_version";
    public static String EXT = "extend";
    public static String EXT2 = "extend2";
    public static String EXT3 = "extend3";
    public static String EXT4 = "extend4";
    public static String SDK_ID="sdk_id";
    /**
     * Kept as a string, so the leading zeros survive and matching against sdk_id values is by
     * exact text rather than by number.
     */
    public static String FRAMEWORK_SDK_ID="0010000";
    public static String DISPLAY_NAME ="display_name";
    public static String JAR_NAME ="jar_name";
    public static String RECEIVER_JAR_NAME ="receiver_jar_name";
    public static String LOGIN_SDK_NAME="login_sdk";
    public static String PAYMENT_SDK_NAME="payment_sdk";
    public static String AD_SDK_NAME="ad_sdk";
    public static String STATISTICS_NAME="statistics_sdk";
    /**
     * Result codes are grouped by flow: 100 to 102 for version checks, 103 to 105 for the exit
     * page, and 108 to 115 for logout. No two of these constants share a value, so a code alone
     * identifies its case.
     */
    public final static int CHECK_WITH_NEW_VERSION=100;
    public final static int CHECK_WITHOUT_NEW_VERSION=101;
    public final static int CHECK_WITHOUT_CHECK_VERSION=102;

    public final static int HAS_EXIT_PAGE_AND_PRESS_EXIT=103;
    public final static int HAS_EXIT_PAGE_AND_PRESS_CANCLE=104;
    public final static int NOT_HAS_EXIT_PAGE=105;
    //game infos
    public static String GAME_ID="game_id";
    /**
     * 游戏角色名
     */
    public static String STAT_ROLE_NAME = "role_name";
    /**
     * 渠道后台账号
     */
    public static String STAT_ACCOUNT = "account";
    /**
     * 服务器名称
     */
    public static String STAT_SERVER_NAME = "server_name";
    /**
     * 服务器ID
     */
    public static String STAT_SERVER_ID = "server_id";
    /**
     * 游戏角色等级
     */
    public static String STAT_LEVEL = "level";
    /**
     * 游戏角色id
     */
    public static String STAT_ROLE_ID = "role_id";

    public static String STAT_EVENT_DESC ="event_desc";
    public static String STAT_EVENT_DETAIL ="event_detail";

    //logout mode parameter

    // no No implementation
    public final static int LOGOUT_WITH_NO_IMPLEMENT=113;
    public final static int LOGOUT_WITH_NO_TYPE=112;
    public final static int LOGOUT_WITH_NOT_OPEN_LOGOUT_DIALOG=114;
    public final static int LOGOUT_WITH_OPEN_LOGOUT_DIALOG=115;

    //logout customization  //注销处理，如果从预置切到自定义模式，注意调整
    public final static int LOGOUT_WITH_NOT_OPEN_LOGIN=109;
    public final static int LOGOUT_WITH_OPEN_LOGIN=110;
    public final static int LOGOUT_WITH_OPEN_OR_NOT_OPEN_LOGIN=108;

    public static boolean IS_FOREIGN = false;
    /**
     * Defaults to SP_URL_TYPE_CHINA's value 0, so an unset type reads the same as China;
     * IS_SP_URL_TYPE_SETTED is a separate flag telling whether a value was assigned.
     */
    public static int SP_URL_TYPE = 0;
    public static boolean IS_SP_URL_TYPE_SETTED = false;
    public static int SP_URL_TYPE_CHINA = 0;
    /**
     * Timeouts pair with URL types: China 5000, foreign 10000, test 5000. The TW and UK types have
     * no timeout field of their own.
     */
    public static int HTTP_TIME_OUT_CHINA = 5000;
    public static int SP_URL_TYPE_FOREIGN = 1;
    public static int SP_URL_TYPE_FOREIGN_TW = 2;
    public static int SP_URL_TYPE_FOREIGN_UK = 3;
    public static int HTTP_TIME_OUT_FOREIGN = 10000;
    /**
     * Negative, so it stays apart from the China and foreign types, which run from 0 to 3.
     */
    public static int SP_URL_TYPE_TEST = -10000;
    public static int HTTP_TIME_OUT_TEST = 5000;
    /**
     * Copies HTTP_TIME_OUT_CHINA's value once, at class initialisation. Later changes to the
     * HTTP_TIME_OUT_* fields do not reach this field unless it is reassigned.
     */
    public static int httpTimeOut = HTTP_TIME_OUT_CHINA;

    //stat event
    public static String STAT_EVENT_OPEN_GAME="OpenGame";
    /**
     * Failure events share the "MelleRelError:" prefix and custom login events use
     * "MelleRelCustom:". Keep that pattern for new events.
     */
    public static String STAT_EVENT_PLATFORM_INIT_FAILED="MelleRelError:PlatformInit";
    /**
     * Unlike the failure and custom login events, callback and milestone names such as this one
     * carry no prefix.
     */
    public static String STAT_EVENT_PLATFORM_INIT_END="PlatformInitCallBack";
    public static String STAT_EVENT_PLATFORM_CHECK_VERSION_END="CheckVersionCallBack";
    public static String STAT_EVENT_GAME_INIT_END="GameInitSuccess";
    public static String STAT_EVENT_GAME_CHECK_VERSION_BEGIN="InnerUpdateBegin";
    public static String STAT_EVENT_GAME_CHECK_VERSION_END_SUCCESS="InnerUpdateSuccess";
    public static String STAT_EVENT_GAME_CHECK_VERSION_END_FAILED="InnerUpdateFail";
    public static String STAT_EVENT_OPEN_LOGIN="OpenLogin";
    public static String STAT_EVENT_LOGIN_BEGIN="MelleRelCustom:Login";
    public static String STAT_EVENT_LOGIN_FAILED="MelleRelError:Login";
    public static String STAT_EVENT_LOGIN_MODE2_BEGIN="MelleRelCustom:LoginMode2";
    public static String STAT_EVENT_LOGIN_MODE2_FAILED="MelleRelError:LoginMode2";
    public static String STAT_EVENT_LOGIN_VERIFY_BEGIN="LoginVerifyBegin";
    public static String STAT_EVENT_LOGIN_END="LoginCallBack";
    public static String STAT_EVENT_ENTER_GAME="EnterGame";
    public static String STAT_EVENT_CREATE_ROLE="CreateRole";
    public static String STAT_EVENT_OPEN_MAINVIEW="OpenMainPage";
    public static String STAT_EVENT_LEVEL_UP="LevelUp";
    public static String STAT_EVENT_OPEN_PAY="OpenPay";
    public static String STAT_EVENT_PAY_END="PayCallBack";

    /**
     * A JSON array holding one plugin entry with sdk_id, jar_name, display_name and an empty extr
     * object. The first three keys match the values of SDK_ID, JAR_NAME and DISPLAY_NAME.
     */
    public static String STAT_CONFIG="[{\"sdk_id\": \"0020003\",\"jar_name\": \"com.mellerel.stat.foryouzu.PluginImpl\",\"display_name\": \"elvanoStat\",\"extr\": {}}]";
    public static String AD_CONFIG = "";
    public static String AD_JAR_NAME = "com.elvano.adsdkover.PluginImplAds";
    public static String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0Vsi4EDDX0QtusWTujjy+rPo/YNUy+tT+Q4bzASPoeEj9FzcRn4ksSzgXmGcgLQ5eGAi5eJmRE62Zo2CI8b00FzSJcmJJNZK39uvoJUOSYDsi1F8yfwIIYdLH4MzGTf+Rawb+hlxY68zpXmR0MncapJTjwB3NAknRpowUX0JmmMrg68kZcIubDlDzvOCet7+3lUtr0ZKfVPmPOWUgTh6PmIZZS4y9hSBsh9SjybmnR1KkTmlBl4myWzsW6Y+Fw7UepvqV5t8SsQ+nqSAhOijwWMor9DIeh/XvKPydpygajNLsa8DxU8mRW6SKFTcPLKxF5zyLZcrHxaOvueguwbuQQIDAQAB";
}
