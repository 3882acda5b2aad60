/*
 * onReceive only takes the shared wake lock and starts WakefulAlarmService with the ALARM action,
 * keeping the device awake past onReceive. handleAlarm posts the due reminder notification before
 * scheduling the next alarm.
 */
package com.rentadex.android.medhelper.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.service.WakefulAlarmService;

/**
 * The medication alarm: posts the reminder notification and sets the alarm for the next one.
 */
public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WakefulIntentService.sendWakefulWork(context,
				new Intent(context, WakefulAlarmService.class).setAction(WakefulAlarmService.ALARM));
	}

	public static void handleAlarm(Context context)
	{
		AlarmReminder.notifyMed(context);
		AlarmReminder.initializeAlarm(context);
	}
}
