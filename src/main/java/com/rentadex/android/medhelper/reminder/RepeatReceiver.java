/*
 * Plays the reminder sound over and over. onReceive only hands a REPEAT job to
 * WakefulAlarmService. handleAlarm, while Globo.repeating holds, plays Globo.repeatingUri once and
 * calls AlarmReminder.repeatingAlarm to set the next round.
 */
package com.rentadex.android.medhelper.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.service.WakefulAlarmService;

/**
 * Repeats the reminder sound: while the reminder is not dismissed, plays the sound once and sets
 * the next repeat.
 */
public class RepeatReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WakefulIntentService.sendWakefulWork(context,
				new Intent(context, WakefulAlarmService.class).setAction(WakefulAlarmService.REPEAT));
	}

	public static void handleAlarm(Context context)
	{
		// Once repeating is cleared, nothing plays and no next alarm is set, so the chain stops.
		if (Globo.repeating)
		{
			RingtoneManager.getRingtone(context, Globo.repeatingUri).play();
			AlarmReminder.repeatingAlarm(context);
		}
	}
}
