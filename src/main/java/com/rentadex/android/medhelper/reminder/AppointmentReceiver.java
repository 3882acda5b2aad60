/*
 * onReceive takes the shared wake lock and starts WakefulAlarmService with the APPOINTMENT action
 * so the device stays awake past onReceive; handleAlarm posts the appointment notification first,
 * then schedules the next appointment alarm.
 */
package com.rentadex.android.medhelper.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.service.WakefulAlarmService;

/**
 * The appointment alarm: posts the appointment notification and sets the alarm for the next
 * one.
 */
public class AppointmentReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WakefulIntentService.sendWakefulWork(context,
				new Intent(context, WakefulAlarmService.class).setAction(WakefulAlarmService.APPOINTMENT));
	}

	public static void handleAlarm(Context context)
	{
		AppointmentUtil.notifyAppointment(context);
		AppointmentUtil.initializeAlarm(context);
	}
}
