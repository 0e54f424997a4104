/*
 * Checks PluginBase, which connects the SDK to the game's Lua code: events reach a registered Lua
 * function only through the engine thread. JSON strings from Lua are turned into GameData and
 * string maps, and bad input gives empty results. Here Cocos2dxLuaJavaBridge records calls and
 * retains, and runOnGLThread posts to the main looper, so idling that looper is what delivers an
 * event.
 */
package com.mellerel.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.sdk.SdkTestBase;
import com.mellerel.framework.data.GameData;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class PluginBaseTest extends SdkTestBase {

	@Test
	public void luaGetsEventsOnTheEngineThread() throws Exception {
		// Creating AppActivity hands it to PluginBase in onCreate, which gives PluginBase the
		// engine thread to post to.
		Robolectric.buildActivity(AppActivity.class).setup();
		// With no listener registered, this call must record nothing; the counts below prove it
		// made no call even after the looper is idled.
		PluginBase.callLuaFunctionWithString("nobody listens");
		PluginBase.registerLuaListener(5);
		// Registering listener 5 retains the Lua function once.
		assertEquals(1, Cocos2dxLuaJavaBridge.retains(5));
		String event = PluginBase.assembleEventParam(Constants.EVENT_PAY, -1, null, 2, "order9", null);
		PluginBase.callLuaFunctionWithString(event);
		// The call is posted, not made: nothing is recorded until the main looper runs its tasks.
		assertEquals(0, Cocos2dxLuaJavaBridge.calls().size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Cocos2dxLuaJavaBridge.calls().size());
		assertEquals(5, Cocos2dxLuaJavaBridge.calls().get(0).function);
		JSONObject json = new JSONObject(Cocos2dxLuaJavaBridge.calls().get(0).arg);
		assertEquals("pay", json.getString("eventId"));
		assertEquals(-1, json.getInt("code"));
		// Null arguments come out as empty strings, both for msg and for funcName.
		assertEquals("", json.getString("msg"));
		assertEquals(2, json.getInt("type"));
		assertEquals("order9", json.getString("orderId"));
		assertEquals("", json.getString("funcName"));

		GameData role = PluginBase.str2GameData("{\"accountId\":\"a1\",\"serverId\":3,\"serverName\":\"一区\","
				+ "\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":12,\"loginData\":\"sess9\",\"vip\":null}");
		assertEquals("a1", role.getAccountId());
		// A number in the JSON is read back as a string.
		assertEquals("3", role.getServerId());
		assertEquals("一区", role.getServerName());
		assertEquals("r1", role.getRoleId());
		assertEquals("勇者", role.getRoleName());
		assertEquals("12", role.getRoleLevel());
		assertEquals("sess9", role.getLoginData());
		// The login data must not appear in any log under PluginBase's tag.
		assertFalse(ShadowLog.getLogsForTag(PluginBase.sTag).stream().anyMatch(log -> log.msg.contains("sess9")));
		// A JSON null is kept as the text "null", not as a missing value.
		assertEquals("null", role.getData("vip"));

		Map<String, String> map = PluginBase.str2Map("{\"a\":{\"b\":1},\"c\":[1,2]}");
		// Nested objects and arrays are kept as their JSON text.
		assertEquals("{\"b\":1}", map.get("a"));
		assertEquals("[1,2]", map.get("c"));
	}

	@Test
	public void badJsonGivesEmptyData() {
		// A cut-off object, plain text and null all give a GameData with nothing set and an empty
		// map, without throwing.
		for (String bad : new String[] { "{\"accountId\":\"a1\",\"roleId\":", "not json", null }) {
			GameData role = PluginBase.str2GameData(bad);
			assertNull(role.getAccountId());
			assertNull(role.getRoleId());
			assertEquals(0, PluginBase.str2Map(bad).size());
		}
	}
}
