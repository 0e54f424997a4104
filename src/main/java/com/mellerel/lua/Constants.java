/*
 * Holds the JSON key names and event id values shared with Lua. PluginBase uses the event and
 * result keys to build callback JSON, and the game data keys to parse input coming from Lua. The
 * fields are not final, so a change at runtime affects every later call.
 */
package com.mellerel.lua;

public class Constants {
    public static String EVENT_ID = "eventId";
    public static String EVENT_INIT = "init";
    public static String EVENT_LOGIN = "login";
    public static String EVENT_LOGOUT = "logout";
    public static String EVENT_GET_ORDER_ID = "getOrderId";
    public static String EVENT_PAY = "pay";
    public static String EVENT_EXIT = "exit";
    public static String EVENT_UPGRADE = "upgrade";
    public static String EVENT_OTHER_FUNC = "otherFunc";

    public static String CODE_NAME = "code";
    public static String MSG_NAME = "msg";
    public static String TYPE_NAME = "type";
    public static String ORDERID_NAME = "orderId";
    public static String FUNC_NAME = "funcName";

    public static String ACCOUNT_ID = "accountId";
    public static String SERVER_ID = "serverId";
    public static String SERVER_NAME = "serverName";
    public static String ROLE_ID = "roleId";
    public static String ROLE_NAME = "roleName";
    public static String ROLE_LEVEL = "roleLevel";
    public static String LOGIN_DATA = "loginData";


}
