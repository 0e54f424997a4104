/*
 * Turns an alarm broadcast carrying "msg" and "flag" extras into a status-bar notification.
 * Tapping the notification reopens AppActivity with the same extras. The flag also serves as the
 * notification id, so a later alarm with the same flag replaces the shown notification instead of
 * adding a second one.
 */
package com.elvano.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvano.djlw.R;

import org.cocos2dx.lua.AppActivity;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String msg = intent.getStringExtra("msg");
		int flag = intent.getIntExtra("flag" , 0);
		System.out.println("onReceive:" + flag + " : " + msg);
		// Empty or missing text posts nothing, so an alarm without a message is dropped silently.
		if (msg == null|| msg.equals("")) {
			return;
		}

		NotificationManager mManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context.getApplicationContext() , AppActivity.class);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;  
		notification.tickerText = msg;  
        notification.when = System.currentTimeMillis();  
		// CLEAR_TOP with SINGLE_TOP reuses a running AppActivity instance instead of stacking a
		// new one, and hands the extras to that instance.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("msg", msg).putExtra("flag", flag);

        // creates the PendingIntent
        PendingIntent pendingNotificationIntent = 
        		PendingIntent.getActivity(context.getApplicationContext() , 
        				flag,
        				notificationIntent, 
        				PendingIntent.FLAG_UPDATE_CURRENT);
        
        // sets the default notification
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
                
        String contentTitle = context.getResources().getString(R.string.app_name);
        notification.setLatestEventInfo(context.getApplicationContext() , contentTitle, msg, pendingNotificationIntent);
        mManager.notify(flag, notification); 
    }

}
