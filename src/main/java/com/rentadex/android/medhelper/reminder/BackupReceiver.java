/*
 * onReceive takes the shared wake lock and starts WakefulAlarmService with the BACKUP action;
 * handleAlarm flushes pending writes into the database file and copies it byte for byte into the
 * app's external files folder under the same name.
 */
package com.rentadex.android.medhelper.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.rentadex.android.medhelper.D;
import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.alarm.WakefulIntentService;
import com.rentadex.android.medhelper.service.WakefulAlarmService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies the database file into the app's external files folder.
 */
public class BackupReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		WakefulIntentService.sendWakefulWork(context,
				new Intent(context, WakefulAlarmService.class).setAction(WakefulAlarmService.BACKUP));
	}

	public static void handleAlarm(Context context)
	{
		// From Android 9 the database is in WAL mode: move the latest writes into its file first.
		DatabaseUtils.stringForQuery(Globo.DB, "pragma wal_checkpoint(full)", null);
		File db = new File(Globo.DB.getPath());
		try
		{
			FileInputStream in = new FileInputStream(db);
			// FileOutputStream truncates an existing file, so each run replaces the previous copy
			// rather than appending.
			FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), db.getName()));
			in.getChannel().transferTo(0, db.length(), out.getChannel());
			in.close();
			out.close();
		} catch (IOException e)
		{
			// A failed copy is only logged; the caller gets no error.
			D.D("backup failed: " + e);
		}
	}
}
