/*
 * Bridges Java and Lua for a Cocos2d-x game. One Lua callback id and one activity are held in
 * static fields, and callLuaFunctionWithString posts a string to that callback on the GL thread.
 * registerLuaListener and setActivity must both run before any callback is sent. The remaining
 * static helpers convert between JSON text and Java values: assembleEventParam builds the callback
 * payload, while str2GameData and str2Map parse JSON objects passed in from Lua.
 */
package com.mellerel.lua;

import android.util.Log;

import com.mellerel.framework.data.GameData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {
    public static String sTag = PluginBase.class.getSimpleName();
    /**
     * Zero means no listener is registered; in that case callLuaFunctionWithString only logs.
     */
    public static int sLuaListener = 0;
    private static Cocos2dxActivity sActivity  = null;

    /** Register the Lua listener by specified the callback function.
     *
     * @param listener the id of Lua callback funciton.
     */
    public static void registerLuaListener(int listener)
    {
        Log.d(sTag, " ---callbackLua listener=" + listener);
        // Retaining the new id before releasing the old one matters when the same id is registered
        // again: the id stays retained instead of being released.
        Cocos2dxLuaJavaBridge.retainLuaFunction(listener);
        if (sLuaListener != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(sLuaListener);
        }
        sLuaListener = listener;
        Log.d(sTag, " ---callbackLua end");
    }

    public static void setActivity(Cocos2dxActivity activity)
    {
        sActivity  = activity;
    }

    public static Cocos2dxActivity  getActivity()
    {
        return sActivity;
    }


    @SuppressWarnings("deprecation")
    public  static synchronized void callLuaFunctionWithString( final String  param)
    {
        // The listener id is read inside run on the GL thread, so a listener registered between
        // posting and running receives the string. sActivity must already be set, or the post
        // throws.
        if (sLuaListener != 0)
        {
            Log.e(sTag, "callLuaFunctionWithString sLuaListener" + sLuaListener);
            sActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    int result = Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sLuaListener,param);
                    Log.d(sTag, result + "");
                }
            });
        }
        else
            Log.e(sTag, "sLuaListener=0,callback failed");
    }

    /**
     * 组合lua回调事件参数
     * @param eventId 事件id
     * @param code 错误代码
     * @param msg 错误信息
     * @param orderId 订单id
     * @param functionName 函数名 暂时仅用在OtherFun函数
     */
    public static String assembleEventParam(String eventId, int code, String msg, int type, String orderId, String functionName) {
        // Null msg, orderId or functionName become empty strings, so these keys are present even
        // when the caller passes null. For example, ("pay", 0, null, 1, "A1", null) gives eventId
        // pay, code 0, msg "", type 1, orderId A1 and funcName "". If a put throws, json is
        // already non-null, so the fields added so far are returned.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(Constants.EVENT_ID, eventId);
            json.put(Constants.CODE_NAME, code);
            if (msg == null){
                msg = "";
            }
            json.put(Constants.MSG_NAME, msg);

            json.put(Constants.TYPE_NAME, type);
            if (orderId == null){
                orderId = "";
            }
            json.put(Constants.ORDERID_NAME, orderId);

            if (functionName == null){
                functionName = "";
            }
            json.put(Constants.FUNC_NAME, functionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json == null ? "" : json.toString();
    }

    /**
     * 字符串转GameData格式
     */
    public static GameData str2GameData(String gameData){
        // Known keys go to their setters and any other key goes to setData. Every value is
        // converted with toString, so a number such as roleLevel 12 is stored as "12". On a parse
        // error an empty GameData is returned, and an error partway through the loop keeps the
        // fields already set.
        GameData mGameData = new GameData();
        JSONObject json = null;
        try {
            json = new JSONObject(gameData);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json.get(key).toString();
                if (key.equals(Constants.ACCOUNT_ID)) {
                    mGameData.setAccountId(value);
                } else if (key.equals(Constants.SERVER_ID)) {
                    mGameData.setServerId(value);
                } else if (key.equals(Constants.SERVER_NAME)) {
                    mGameData.setServerName(value);
                } else if (key.equals(Constants.ROLE_ID)) {
                    mGameData.setRoleId(value);
                } else if (key.equals(Constants.ROLE_NAME)) {
                    mGameData.setRoleName(value);
                } else if (key.equals(Constants.ROLE_LEVEL)) {
                    mGameData.setRoleLevel(value);
                } else if(key.equals(Constants.LOGIN_DATA)){
                    Log.e(sTag, key);
                    mGameData.setLoginData(value);
                }else {
                    mGameData.setData(key, value);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return mGameData;
    }

    /**
     * 字符串转Map格式
     */
    public static Map<String, String> str2Map(String str){
        // Every value becomes its toString text, so nested objects or arrays are kept as JSON
        // strings. If the input cannot be parsed, the map comes back empty.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject json = null;
        try {
            json = new JSONObject(str);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json.get(key).toString();
                map.put(key,value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
