/*
 * onReceive takes the shared wake lock and starts WakefulAlarmService with the REPEAT_BACKUP
 * action; handleAlarm runs the backup, then schedules this receiver again.
 */
package com.rentadex.android.medhelper.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.service.WakefulAlarmService;

/**
 * The daily backup: copies the database like BackupReceiver, then sets itself again one day later.
 */
public class RepeatBackupReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WakefulIntentService.sendWakefulWork(context,
				new Intent(context, WakefulAlarmService.class).setAction(WakefulAlarmService.REPEAT_BACKUP));
	}

	public static void handleAlarm(Context context)
	{
		BackupReceiver.handleAlarm(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with no extras gives the same PendingIntent every day, so the new alarm
		// replaces any pending one instead of adding a second.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(context, RepeatBackupReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// Counted from when the backup finished, so the time of day drifts later by each run's
		// delay and duration.
		AlarmUtil.setAlarm(am, AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi);
	}
}
