/*
 * Schedules local notifications through AlarmManager and relays notification and exit events back
 * to Lua callbacks. setContext must run first: it stores the activity that every other method uses
 * and clears both callback handles. push and pushInterval arm an alarm whose broadcast goes to
 * AlarmReceiver, keyed by flag, and cancel rebuilds the same key to remove it. setListener and
 * setGameExit register the handles that the two event methods later invoke on the GL thread.
 */
package com.elvano.platform;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class AppNotification
{
	private static AppActivity mContext;

    private static final int EVERY_HOUR = 0x01;
	private static final int EVERY_DAY = 0x02;
	private static final int EVERY_WEEK = 0x03;
	private static final int EVERY_MONTH = 0x04;

	/**
	 * Handles passed to Cocos2dxLuaJavaBridge.callLuaFunctionWithString; 0 means no callback is
	 * registered.
	 */
	private static int exitGameCall;
	private static int receiveCall;

	public static void setContext(AppActivity context) {
		mContext = context;
		receiveCall = 0;
		exitGameCall = 0;
	}

	public static void push(int seconds, String msg, int flag) {
		System.out.println("Push Notification");
		System.out.println(" seconds = " + seconds);
		System.out.println("  msg = " + msg);
		System.out.println(" flag = " + flag);

        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = _createIntent(msg, flag);
        // The 1000L keeps the product in long arithmetic: 3,000,000 seconds is 3,000,000,000 ms,
        // which is past the int maximum of 2,147,483,647.
        am.set(AlarmManager.RTC_WAKEUP , Calendar.getInstance().getTimeInMillis() + seconds * 1000L , intent);
	}

	public static void pushInterval(int seconds, String msg, int flag, int type)
	{
		System.out.println("Push Notification Interval");
		System.out.println(" seconds = " + seconds);
		System.out.println("  msg = " + msg);
		System.out.println(" flag = " + flag);
		System.out.println(" type = " + type);

		long period = 0;
		// An unlisted type leaves period at 0, and a month is taken as a flat 30 days.
		switch (type) {
		case EVERY_HOUR:
			period = AlarmManager.INTERVAL_HOUR;
			break;
		case EVERY_DAY:
			period = AlarmManager.INTERVAL_DAY;
			break;
		case EVERY_WEEK:
			period = AlarmManager.INTERVAL_DAY * 7;
			break;
		case EVERY_MONTH:
			period = AlarmManager.INTERVAL_DAY * 30;
			break;
		}
		AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		PendingIntent intent = _createIntent(msg, flag);
		am.setRepeating(AlarmManager.RTC_WAKEUP , Calendar.getInstance().getTimeInMillis() + seconds * 1000L, period, intent);
	}

	public static PendingIntent _createIntent(String msg, int flag) {
		Intent myIntent = new Intent(mContext, AlarmReceiver.class);
		// PendingIntent matching ignores extras, so putting the flag in the data URI and in the
		// request code gives each flag its own alarm. Pushing the same flag again replaces its
		// message through FLAG_UPDATE_CURRENT.
		myIntent.setData(Uri.parse("custom://" + flag));
		myIntent.putExtra("msg", msg);
		myIntent.putExtra("flag", flag);
		return PendingIntent.getBroadcast(mContext,
				flag,
				myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void cancel(int flag)
	{
		System.out.println("cancel flag:" + flag);
		// Rebuilds an intent with the same target and data URI as _createIntent, which is enough
		// to match the scheduled PendingIntent without the extras.
		Intent myIntent = new Intent(mContext, AlarmReceiver.class);
		myIntent.setData(Uri.parse("custom://" + flag));
		PendingIntent intent = PendingIntent.getBroadcast(mContext, 
				flag, 
				myIntent, 
				0);
		try {  
			AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE); 
			alarmManager.cancel(intent);
			intent.cancel(); 
		}catch (Exception e) {
			Log.e("cancel", "AlarmManager update was not canceled. " + e.toString());  
		}
	}

	public static void setListener(int callback)
	{
		System.out.println("setListener ");
		receiveCall = callback;
	}
	
	public static void setGameExit(int callback)
	{
		System.out.println("setGameExit ");
		exitGameCall = callback;
	}

    public static void applicationWillTerminate()
    {
    	System.out.println("applicationWillTerminate");
    	if (exitGameCall != 0) {
    		mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(exitGameCall , "");
				}
	    	});
    	}
    }

    public static void didReceiveLocalNotification(final Intent intent)
    {
    	System.out.println("DidReceiveLocalNotification");
    	if (receiveCall != 0) {
    		mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Lua receives the message and flag joined by a caret, e.g. "Hi" with flag 3
					// becomes "Hi^3".
					String data = intent.getStringExtra("msg") + "^" + intent.getIntExtra("flag" , 0);
					System.out.println("DidReceiveLocalNotification data:" + data);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(receiveCall , data);
				}
	    	});
    	}
    }
}
