/*
 * Checks AppNotification end to end in the running game activity: scheduling, replacing and
 * cancelling alarms, the notifications they post, and how taps and game exit reach Lua.
 */
package com.elvano.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.elvano.djlw.R;
import com.elvano.sdk.SdkTestBase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

public class AppNotificationTest extends SdkTestBase {

	@Test
	public void alarmsNotifyAndReachLua() throws Exception {
		ActivityController<AppActivity> running = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity game = running.get();
		AppNotification.push(30, "体力将满", 7);
		// The same flag 7 replaces the first alarm, so four calls leave three alarms, for flags 7,
		// 8 and 9.
		AppNotification.push(60, "体力已满", 7);
		AppNotification.pushInterval(3600, "每日签到", 8, 2);
		AppNotification.push(120, "副本开放", 9);
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		assertEquals(3, alarms.getScheduledAlarms().size());
		// The repeating alarm for flag 8 is second in the list and repeats daily.
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(1).getIntervalMs());
		AppNotification.cancel(9);
		// Cancelling flag 9 leaves two alarms.
		assertEquals(2, alarms.getScheduledAlarms().size());

		// Copied so that firing does not iterate the shadow's live list.
		List<ShadowAlarmManager.ScheduledAlarm> fired = new ArrayList<>(alarms.getScheduledAlarms());
		for (ShadowAlarmManager.ScheduledAlarm alarm : fired) {
			alarms.fireAlarm(alarm);
		}
		// Runs what the fired alarms posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = game.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getNotification(7);
		// Flag 7 shows the later text, with the app name as the title and the icon drawable as the
		// icon.
		assertEquals("体力已满", n.tickerText);
		assertEquals(game.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已满", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, n.icon);

		// Lua listens; a tap on each notification opens the running game with its own alarm
		AppNotification.setListener(21);
		AppNotification.setGameExit(22);
		for (int flag : new int[] { 7, 8 }) {
			// Each tap starts AppActivity, and the intent is delivered to the running instance.
			shadowOf(nm).getNotification(flag).contentIntent.send();
			Intent open = shadowOf(app).getNextStartedActivity();
			assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
			running.newIntent(open);
		}
		running.destroy();
		// Nothing reaches Lua until the main looper runs.
		assertEquals(0, Cocos2dxLuaJavaBridge.calls().size());
		shadowOf(Looper.getMainLooper()).idle();
		List<Cocos2dxLuaJavaBridge.Call> calls = Cocos2dxLuaJavaBridge.calls();
		assertEquals(3, calls.size());
		assertEquals(21, calls.get(0).function);
		// Each tap sends the notification's text and flag joined by '^', in tap order. The exit
		// handler then gets an empty string.
		assertEquals("体力已满^7", calls.get(0).arg);
		assertEquals(21, calls.get(1).function);
		assertEquals("每日签到^8", calls.get(1).arg);
		assertEquals(22, calls.get(2).function);
		assertEquals("", calls.get(2).arg);
	}
}
