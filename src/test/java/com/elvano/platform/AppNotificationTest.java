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
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class AppNotificationTest extends SdkTestBase {

	@Test
	public void alarmsNotifyAndReachLua() {
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		AppNotification.setContext(game);
		AppNotification.push(60, "体力已满", 7);
		AppNotification.pushInterval(3600, "每日签到", 8, 2);
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(1).getIntervalMs());
		AppNotification.cancel(8);
		assertEquals(1, alarms.getScheduledAlarms().size());

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("体力已满", n.tickerText);
		assertEquals(game.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已满", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// the game tells Lua about the notification and about its end
		AppNotification.setListener(21);
		AppNotification.setGameExit(22);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		AppNotification.didReceiveLocalNotification(fired);
		AppNotification.applicationWillTerminate();
		assertEquals(0, Cocos2dxLuaJavaBridge.calls().size());
		shadowOf(Looper.getMainLooper()).idle();
		List<Cocos2dxLuaJavaBridge.Call> calls = Cocos2dxLuaJavaBridge.calls();
		assertEquals(2, calls.size());
		assertEquals(21, calls.get(0).function);
		assertEquals("体力已满^7", calls.get(0).arg);
		assertEquals(22, calls.get(1).function);
		assertEquals("", calls.get(1).arg);
	}
}
