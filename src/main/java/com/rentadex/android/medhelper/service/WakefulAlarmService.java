/*
 * Routes each intent handed to doWakefulWork to the matching receiver's static handleAlarm, chosen
 * by the intent's action string. The service passes itself as the Context. Each branch returns
 * right after its handler, and a null or unrecognised action falls through without doing anything.
 */
package com.rentadex.android.medhelper.service;

import android.content.Intent;

import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.reminder.AlarmReceiver;
import com.rentadex.android.medhelper.reminder.AppointmentReceiver;
import com.rentadex.android.medhelper.reminder.BackupReceiver;
import com.rentadex.android.medhelper.reminder.CancelReceiver;
import com.rentadex.android.medhelper.reminder.RebootReceiver;
import com.rentadex.android.medhelper.reminder.RepeatBackupReceiver;
import com.rentadex.android.medhelper.reminder.RepeatReceiver;
import com.rentadex.android.medhelper.reminder.SnoozeReceiver;

public class WakefulAlarmService extends WakefulIntentService
{
/**
 * Senders must set one of these constants as the intent action, or doWakefulWork ignores the
 * intent.
 */
public final static String ALARM = "alarm";
	public final static String APPOINTMENT = "appointment";
	public final static String CANCEL = "cancel";
	public final static String REBOOT = "reboot";
	public final static String REPEAT = "repeat";
	public final static String SNOOZE = "snooze";
	public final static String BACKUP = "backup";
	public final static String REPEAT_BACKUP = "repeatbackup";
	
	public WakefulAlarmService()
	{
		// The name passed to the base class constructor.
		super("WakefulService");
	}
	@Override
	protected void doWakefulWork(Intent intent)
	{
		String action = intent.getAction();
		// A null action is skipped here so the equals calls below cannot throw.
		if(action!=null)
		{
		if(action.equals(WakefulAlarmService.ALARM))
		{
			AlarmReceiver.handleAlarm(this);
			return;
		} else if(action.equals(WakefulAlarmService.APPOINTMENT))
		{
			AppointmentReceiver.handleAlarm(this);
			return;
		} else if(action.equals(WakefulAlarmService.CANCEL))
		{
			CancelReceiver.handleAlarm(this);
			return;
		} else if(action.equals(WakefulAlarmService.REBOOT))
		{
			RebootReceiver.handleAlarm(this);
			return;
		} else if(action.equals(WakefulAlarmService.REPEAT))
		{
			RepeatReceiver.handleAlarm(this);
			return;
		} else if(action.equals(WakefulAlarmService.SNOOZE))
		{
			SnoozeReceiver.handleAlarm(this);
			return;
		} 
		else if(action.equals(WakefulAlarmService.BACKUP))
		{
			BackupReceiver.handleAlarm(this);
			return;
		}
		else if(action.equals(WakefulAlarmService.REPEAT_BACKUP))
		{
			RepeatBackupReceiver.handleAlarm(this);
			return;
		}
		
		}
	}

}
