/*
 * Decides when to offer a "what's new" dialog and shows it. test returns true only when the
 * default locale's country is Canada, the stop flag is unset, and at least 14 days have passed
 * since it last returned true. stopAskingForUpgrade sets that flag, which nothing here ever
 * clears.
 */
package com.rentadex.android.medhelper.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.rentadex.android.medhelper.dialog.FragWhatsNew;

import java.util.Locale;

public class WhatsNew {

	private static final String PREF_STOP_ASKING_KEY = "PREF_STOP_ASKING_KEY";

	public static void showDialog(FragmentActivity activity){
		FragWhatsNew fragWhatsNew = FragWhatsNew.newInstance();
		fragWhatsNew.show(activity.getSupportFragmentManager(), "dialogwhatsnew");
	}
	public static boolean test(Activity activity) {
		// Compares only the country code, so any language with country CA passes.
		if (!Locale.getDefault().getCountry().equals(Locale.CANADA.getCountry())) {
			return false;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

		boolean stopAsking = prefs.getBoolean(PREF_STOP_ASKING_KEY, false);
		if (stopAsking) {
			return false;
		}
		// A stored value of 0 means test has never returned true.
		long lastTimeTested = prefs.getLong("PREF_TIME_KEY", 0);
		long currentTime = System.currentTimeMillis();

		// The window is 14*24*60*60*1000 = 1,209,600,000 ms. A reading exactly 14 days later is
		// not greater, so it still returns false.
		if (lastTimeTested == 0 || currentTime - lastTimeTested > 14 * 24 * 60 * 60 * 1000L) {
			// Recording the time here makes the next true come at least 14 days later.
			prefs.edit().putLong("PREF_TIME_KEY", currentTime).apply();
			return true;
		}
		return false;
	}

	public static void stopAskingForUpgrade(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_STOP_ASKING_KEY, true).apply();

	}
}
