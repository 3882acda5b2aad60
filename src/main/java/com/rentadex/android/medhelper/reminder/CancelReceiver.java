/*
 * onReceive takes the shared wake lock and starts WakefulAlarmService with the CANCEL action;
 * handleAlarm then only asks AlarmReminder to stop the repeating reminder sound.
 */
package com.rentadex.android.medhelper.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.service.WakefulAlarmService;

/**
 * The reminder notification was dismissed: stops the repeating sound.
 */
public class CancelReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WakefulIntentService.sendWakefulWork(context,
				new Intent(context, WakefulAlarmService.class).setAction(WakefulAlarmService.CANCEL));
	}

	public static void handleAlarm(Context context)
	{
		AlarmReminder.cancelRepeatSound(context);
	}
}
