/*
 * onReceive takes the shared wake lock and starts WakefulAlarmService with the REBOOT action;
 * handleAlarm schedules the next medication alarm and the next appointment alarm, and does not
 * touch the backup alarm.
 */
package com.rentadex.android.medhelper.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.service.WakefulAlarmService;

/**
 * After boot, when alarms are gone: sets the next medication and appointment alarms again.
 */
public class RebootReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WakefulIntentService.sendWakefulWork(context,
				new Intent(context, WakefulAlarmService.class).setAction(WakefulAlarmService.REBOOT));
	}

	public static void handleAlarm(Context context)
	{
		AlarmReminder.initializeAlarm(context);
		AppointmentUtil.initializeAlarm(context);
	}
}
