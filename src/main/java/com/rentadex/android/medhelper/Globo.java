/*
 * Opens the database when the process starts and keeps it, the report server base and the reminder
 * sound in static fields that the screens, receivers and export jobs read directly.
 */
package com.rentadex.android.medhelper;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;

import com.rentadex.android.medhelper.db.SDB;
import com.rentadex.android.medhelper.storage.MedPrefs;

/**
 * The application: opens the database and holds the state the screens and reminders share.
 */
public class Globo extends Application {

	public static SQLiteDatabase DB;
	/**
	 * Base address of the report server, ending in "/". Runs and tests point it at the stub.
	 */
	public static String reportserver = "http://reports.example/";
	public static Uri repeatingUri;
	public static boolean repeating = false;

	@Override
	public void onCreate() {
		super.onCreate();
		DB = SDB.open(this);
		MedPrefs mp = MedPrefs.getInstance(this);
		// Picks the repeating reminder sound once per process: the system default notification
		// sound, or the ringtone chosen in MedPrefs.
		if (mp.shouldUseNativeRingtone())
			repeatingUri = Settings.System.DEFAULT_NOTIFICATION_URI;
		else
			repeatingUri = mp.getRingtone();
	}
}
