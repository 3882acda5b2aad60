/*
 * Schedules the medication reminder alarm, posts the reminder notification, and runs the snooze
 * and repeated-sound alarms. Every scheduler builds a broadcast PendingIntent for one receiver
 * class with request code 0 and FLAG_UPDATE_CURRENT, cancels it, then sets a new time through
 * AlarmUtil.setAlarm, so each receiver has at most one pending alarm from here. notifyMed posts
 * notification id 0 and then calls repeatingAlarm. repeatingAlarm either schedules the
 * RepeatReceiver alarm or falls back to cancelRepeatSound. Both keep Globo.repeating in step with
 * that alarm.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.rentadex.android.medhelper.D;
import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.act2.ListReminder;
import com.rentadex.android.medhelper.root.R;
import com.rentadex.android.medhelper.storage.MedPrefs;
import com.rentadex.android.medhelper.util.Clock;
import com.rentadex.android.medhelper.util.DateUtilDynamic;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class AlarmReminder
{

	/**
	 * Private so the class is used only through its static methods.
	 */
	private AlarmReminder()
	{
	}

	public static void initializeAlarm(Context context)
	{
		// A null bundle means no next reminder was found, so the method returns early; an alarm
		// that is already pending stays in place.
		Bundle bm = AlarmUtil.getNextAlarm();
		D.D("AlarmReminder.initializeAlarm()");
		if (bm == null)
			return;
		D.D("RAWTIME: " + bm.getLong("remindertime"));
		// The stored "remindertime" goes through Clock.toDynamic before it is used as the
		// wall-clock trigger for RTC_WAKEUP.
		long nextAlarmMillis = Clock.toDynamic(bm.getLong("remindertime"));
		D.D("NEXT REMINDER: " + DateUtilDynamic.getDateTime(nextAlarmMillis)
				+ " found: " + bm.getBoolean("found"));
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent azi = new Intent(context, AlarmReceiver.class);
		// The same target class and request code 0 match the PendingIntent from the previous call,
		// so the cancel below removes that alarm before the new one is set.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, azi,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		AlarmUtil.setAlarm(am, AlarmManager.RTC_WAKEUP, nextAlarmMillis, pi);
	}

	public static void notifyMed(Context context)
	{
		// A fixed id means cancel followed by notify replaces the previous medication notification
		// instead of adding another; appointments use id 4, so the two never replace each other.
		final int mID = 0;
		Intent agi = new Intent(context, ListReminder.class);
		PendingIntent api = PendingIntent.getActivity(context, 0, agi, 0);
		// Used as the delete intent, so CancelReceiver is broadcast when the user dismisses the
		// notification.
		Intent cnl = new Intent(context, CancelReceiver.class);
		PendingIntent cpi = PendingIntent.getBroadcast(context, 0, cnl,
				PendingIntent.FLAG_UPDATE_CURRENT);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		MedPrefs mp = MedPrefs.getInstance(context);
		boolean chimeIsOn = prefs.getBoolean("pref_chime", true);
		Notification note = null;
		// Before Android O the sound, lights and vibration are set on the Notification itself;
		// from O onward they must be set on the channel instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			Notification.Builder builder = new Notification.Builder(context)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.medication_reminder))
					.setSmallIcon(R.drawable.notif_yellow).setContentIntent(api)
					.setDeleteIntent(cpi).setWhen(System.currentTimeMillis());

			note = builder.build();
			// Assigning instead of OR-ing replaces any flags the builder set, leaving only
			// FLAG_SHOW_LIGHTS.
			note.flags = Notification.FLAG_SHOW_LIGHTS;
			note.ledARGB = 0xfff59600;
			note.ledOnMS = 1000; // on for 1 seconds
			note.ledOffMS = 500; // off for 1/2 seconds
			if (chimeIsOn)
				note.sound = Globo.repeatingUri;
			note.defaults = Notification.DEFAULT_VIBRATE;
		} else // OREO O 26
		{
			String channelId = mp.getNotificationChannel();
			NotificationManager mNotificationManager =
					(NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

			// Android keeps the sound, light and vibration settings of a channel id that already
			// exists, so the id stored in MedPrefs decides which of these settings take effect.
			NotificationChannel mChannel =
					new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

			mChannel.enableLights(true);
			mChannel.setLightColor(Color.BLUE);

			// Vibration is turned off on the channel, so from O onward this reminder never
			// vibrates, unlike the pre-O path.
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
					.setSmallIcon(R.drawable.notif_yellow)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.medication_reminder))
					.setAutoCancel(true)
					.setContentIntent(api)
					.setDeleteIntent(cpi)
					.setWhen(System.currentTimeMillis());

			note = builder.build();
		}
		try
		{
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(mID);
			nm.notify(mID, note);

			// schedule the repeat of the notification sound
			repeatingAlarm(context);

		} catch (RuntimeException e)
		{
			// On a failure mentioning permission, the code switches to the default ringtone,
			// stores a new channel, points the repeat sound at the system default notification
			// URI, and schedules the repeat; the notification itself is not posted again here.
			if (e.getLocalizedMessage().contains("permission"))
			{
				mp.forceDefaultRingtone();
				mp.setNotificationChannel();
				Globo.repeatingUri = Settings.System.DEFAULT_NOTIFICATION_URI;
				repeatingAlarm(context);
			}
		}

	}

	public static void snoozeAlarm(Context context, int minutes)
	{
		// Calendar.add carries the minutes across hour and day boundaries, e.g. 23:55 plus 10
		// gives 00:05 the next day.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MINUTE, minutes);
		long snoozeMe = cal.getTimeInMillis();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent azi = new Intent(context, SnoozeReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, azi,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		AlarmUtil.setAlarm(am, AlarmManager.RTC_WAKEUP, snoozeMe, pi);
	}

	/**
	 * The intent must match the one built in repeatingAlarm, or the cancel would not find the
	 * pending repeat alarm.
	 */
	public static void cancelRepeatSound(Context context)
	{
		Globo.repeating = false;

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent azi = new Intent(context, RepeatReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, azi, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}

	/**
	 * Sets a single alarm, interval minutes from now, for RepeatReceiver. The interval preference
	 * is in minutes, e.g. the default 15.0 gives 900000 ms.
	 */
	static void repeatingAlarm(Context context)
	{
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		float interval = prefs.getFloat("pref_repeat_interval", 15.0f);
		boolean repeatIsOn = prefs.getBoolean("pref_repeat", false);
		boolean chimeIsOn = prefs.getBoolean("pref_chime", true);
		// Both repeat and chime must be on; if either is off, the pending repeat is cancelled and
		// Globo.repeating is cleared.
		if (repeatIsOn && chimeIsOn)
		{
			// The interval has a floor of 0.05 minutes, so a preference of 0.01 becomes 3000 ms
			// rather than firing almost at once.
			if (interval < 0.05f)
				interval = 0.05f;// 3 seconds
			long intervalMillis = (long) (60000.0f * interval);
			D.D("repeatingAlarm: interval = " + intervalMillis + "  pref:" + interval);
			Globo.repeating = true;

			// repeat the sound
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent azi = new Intent(context, RepeatReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, azi,
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pi);
			AlarmUtil.setAlarm(am, AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pi);

		} else
		{
			cancelRepeatSound(context);
		}
	}

	private static void setStreamType(Ringtone r)
	{
		r.setStreamType(AudioManager.STREAM_NOTIFICATION);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setAudioAttributes(Ringtone r)
	{
		AudioAttributes.Builder ab = new AudioAttributes.Builder();
		ab.setUsage(AudioAttributes.USAGE_NOTIFICATION);
		r.setAudioAttributes(ab.build());
	}
}
