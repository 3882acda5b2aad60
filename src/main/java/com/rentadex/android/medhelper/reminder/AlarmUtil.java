/*
 * getNextAlarm asks the database for the soonest reminder of any active user, and setAlarm
 * schedules a wake-up with the most exact AlarmManager call the device's Android version offers.
 */
package com.rentadex.android.medhelper.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.util.Clock;

/**
 * Finds the next medication reminder and sets exact alarms.
 */
public class AlarmUtil
{

	private AlarmUtil()
	{
	}

	/**
	 * Returns the earliest remindertime of users who are not suspended, more than one minute after
	 * now, as "remindertime" with "found" true, or null if there is none.
	 */
	public static Bundle getNextAlarm()
	{
		// The inner join drops reminders whose userid matches no user, including 0. E.g. with
		// reminders at now + 30 s and now + 5 min, the first is skipped and the second returned.
		Cursor c = Globo.DB.rawQuery("select count(*), min(reminder.remindertime) from reminder, user"
				+ " where reminder.userid = user._id and user.suspended = 0 and reminder.remindertime > ?",
				new String[] { String.valueOf(Clock.newStatic() + 60000) });
		// An aggregate always returns one row, so this succeeds; count 0 means min is NULL and no
		// bundle is made.
		c.moveToFirst();
		Bundle b = null;
		if (c.getInt(0) > 0)
		{
			b = new Bundle();
			b.putLong("remindertime", c.getLong(1));
			b.putBoolean("found", true);
		}
		c.close();
		return b;
	}

	/**
	 * Sets an exact alarm, one that also fires in doze from Android M on.
	 */
	public static void setAlarm(AlarmManager am, int type, long millis, PendingIntent pi)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			am.setExactAndAllowWhileIdle(type, millis, pi);
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			am.setExact(type, millis, pi);
		else
			am.set(type, millis, pi);
	}
}
