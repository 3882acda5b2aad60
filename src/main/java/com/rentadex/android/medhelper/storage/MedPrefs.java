/*
 * Keeps settings in two SharedPreferences stores, an app-private named file and the app's default
 * preferences, both held in static fields. getInstance reassigns those fields on every call, so
 * the last Context passed wins for all instances, and it must run before any getter or setter. The
 * stored values are a notification channel id with a random suffix, a flag that forces the default
 * ringtone, and a ringtone URI read from the default store.
 */
package com.rentadex.android.medhelper.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Random;

public class MedPrefs {
	private static final String MY_PREFS_NAME = "MedPrefs.MY_PREFS_NAME";
	/**
	 * Static and shared by every MedPrefs object; it stays null until getInstance runs.
	 */
	private static volatile SharedPreferences mPrefs = null;
	private static volatile SharedPreferences mLegacyPrefs = null;

	public MedPrefs() {
	}

	public static MedPrefs getInstance(Context context) {
		MedPrefs m = new MedPrefs();
		mPrefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
		mLegacyPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		return m;
	}

	private final String NOTIFICATION_CHANNEL_KEY = "MedPrefs.NOTIFICATION_CHANNEL_KEY";
	public String getNotificationChannel() {
		// Returned until setNotificationChannel has run; it has no numeric suffix.
		String defVal = "med_helper_channel_id_";
		return mPrefs.getString(NOTIFICATION_CHANNEL_KEY, defVal);
	}
	public void setNotificationChannel() {
		Random random = new Random();
		// nextInt(1000) yields 0..999, so the suffix is 1..1000; for example, 41 gives
		// "med_helper_channel_id_42". The same number can come up again.
		int randomNumber = random.nextInt(1000) + 1;
		String newChannel = "med_helper_channel_id_" + randomNumber;
		mPrefs.edit().putString(NOTIFICATION_CHANNEL_KEY, newChannel).apply();
	}

	private final String FORCE_DEFAULT_RINGTONE_KEY = "MedPrefs.FORCE_DEFAULT_RINGTONE_KEY";
	private final String RINGTONE_KEY = "pref_ringtone";
	public Uri getRingtone() {
		// Reads the default store under "pref_ringtone" and falls back to the system default
		// notification sound.
		return Uri.parse(mLegacyPrefs.getString(RINGTONE_KEY, Settings.System.DEFAULT_NOTIFICATION_URI.toString()));
	}

	public boolean shouldUseNativeRingtone() {
		return mPrefs.getBoolean(FORCE_DEFAULT_RINGTONE_KEY, false);
	}

	public void forceDefaultRingtone() {
		mPrefs.edit().putBoolean(FORCE_DEFAULT_RINGTONE_KEY, true).apply();
	}

}
