/*
 * Finds the next appointment time in the database, keeps one AppointmentReceiver alarm set for it,
 * and posts the appointment notification. initializeAlarm asks getNextAlarm for the earliest
 * future appointment offset time of a non-suspended user, then replaces the pending alarm.
 * notifyAppointment builds a notification for the device's Android version, posts it under id 4,
 * and then hands the repeated sound to AlarmReminder.repeatingAlarm.
 */
package com.rentadex.android.medhelper.reminder;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.act2.ListAppointment;
import com.rentadex.android.medhelper.db.SDB;
import com.rentadex.android.medhelper.root.R;
import com.rentadex.android.medhelper.storage.MedPrefs;
import com.rentadex.android.medhelper.util.Clock;

public class AppointmentUtil
{

	public static void initializeAlarm(Context context)
	{
		Long nextAlarm = getNextAlarm();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent azi = new Intent(context, AppointmentReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, azi, PendingIntent.FLAG_UPDATE_CURRENT);
		// The cancel comes before the null check, so when no future appointment remains, any
		// pending appointment alarm is removed and none is set.
		am.cancel(pi);
		if (nextAlarm == null)
			return;
		long nextAlarmMillis = Clock.toDynamic(nextAlarm);

		AlarmUtil.setAlarm(am, AlarmManager.RTC_WAKEUP, nextAlarmMillis, pi);
	}

	@TargetApi(16)
	private static Notification buildIt(Notification.Builder b)
	{
		return b.build();
	}

	@SuppressWarnings("deprecation")
	private static Notification getIt(Notification.Builder b)
	{
		return b.getNotification();
	}

	/**
	 * Returns the earliest qualifying offsettime, or null when none exists. The cutoff is one
	 * minute past Clock.newStatic(), e.g. with newStatic at 1000000 only times above 1060000
	 * count.
	 */
	public static Long getNextAlarm()
	{
		/*
		 * +60000 allow reschedule for one minute hence
		 */
		String sql = "select count(*), min(appointment.offsettime) from appointment, user where "
				+ " appointment.userid = user._id " + " and user.suspended = 0 " + " and appointment.offsettime > "
				+ (Clock.newStatic() + 60000);
		boolean found = false;
		Long min = null;
		Cursor c = SDB.get().rawQuery(sql, null);
		// An aggregate query without GROUP BY always yields exactly one row, so the result of
		// moveToFirst is not checked.
		c.moveToFirst();
		int count = c.getInt(0);
		// min() is NULL when no rows match, so the count is checked before column 1 is read.
		if (count > 0)
		{
			min = c.getLong(1);
			found = true;
		}
		c.close();
		if (found)
		{
			return min;
		} else
		{
			return null;
		}
	}

	public static void notifyAppointment(Context context)
	{
		// Differs from the medication notification's id 0, so both notifications can be shown at
		// once.
		final int mID = 4;

		Intent agi = new Intent(context, ListAppointment.class);
		PendingIntent api = PendingIntent.getActivity(context, 0, agi, 0);
		Intent cnl = new Intent(context, CancelReceiver.class);
		PendingIntent cpi = PendingIntent.getBroadcast(context, 0, cnl, PendingIntent.FLAG_UPDATE_CURRENT);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read only on the pre-O path; the O channel below always disables vibration.
		boolean vibrateIsOn = prefs.getBoolean("pref_vibrate", true);
		boolean chimeIsOn = prefs.getBoolean("pref_chime", true);
		Notification note = null;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			Notification.Builder builder = new Notification.Builder(context).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.appointment_reminder))
					.setSmallIcon(R.drawable.notif_green).setContentIntent(api).setDeleteIntent(cpi).setWhen(System.currentTimeMillis());

			 note = builder.build();

			// Replaces any builder flags with FLAG_SHOW_LIGHTS alone.
			note.flags = Notification.FLAG_SHOW_LIGHTS;
			note.ledARGB = 0xFF04920E;
			note.ledOnMS = 1000; // on for 1 seconds
			note.ledOffMS = 500; // off for 1/2 seconds
			if (chimeIsOn)
				note.sound = Globo.repeatingUri;
			if (vibrateIsOn)
				note.defaults = Notification.DEFAULT_VIBRATE;
		}
		else // OREO O 26
		{
			MedPrefs mp = MedPrefs.getInstance(context);
			// The channel id comes from the same preference as the medication reminder, so both
			// notifications share one channel and its settings.
			String channelId = mp.getNotificationChannel();
			NotificationManager mNotificationManager =
					(NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

			NotificationChannel mChannel =
					new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

			mChannel.enableLights(true);
			mChannel.setLightColor(Color.BLUE);

			mChannel.enableVibration(false);

			if (chimeIsOn)
			{ //from oreo onward the channel carries the sound and its audio attributes
				AudioAttributes aa = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
						.build();
				mChannel.setSound(Globo.repeatingUri, aa);
			} else
			{
				mChannel.setSound(null, null);
			}

			mNotificationManager.createNotificationChannel(mChannel);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
					.setSmallIcon(R.drawable.notif_green)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.appointment_reminder))
					.setAutoCancel(true)
					.setContentIntent(api)
					.setDeleteIntent(cpi)
					.setWhen(System.currentTimeMillis());

			note = builder.build();
		}
		// Unlike notifyMed, this is not wrapped in a try block, so a failure here reaches the
		// caller and the repeat alarm below is not scheduled.
		NotificationManager nm =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(mID);
		nm.notify(mID, note);

		// Uses the same RepeatReceiver alarm as medication reminders, so this replaces any repeat
		// that was already pending.
		AlarmReminder.repeatingAlarm(context);
	}
}
