/*
 * Keeps the device awake from the moment a receiver hands off work until the service has finished
 * it: sendWakefulWork takes the static partial wake lock and starts the service, and
 * onHandleIntent releases it after doWakefulWork, which IntentService runs on its worker thread
 * one intent at a time.
 */
package com.rentadex.android.medhelper.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService whose work, started with sendWakefulWork, runs under a partial wake lock that
 * is released once doWakefulWork returns.
 */
public abstract class WakefulIntentService extends IntentService
{
	private static PowerManager.WakeLock lock;

	public WakefulIntentService(String name)
	{
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock getLock(Context context)
	{
		// Created lazily from the application context and shared by every subclass; synchronized
		// so two first callers cannot make two locks.
		if (lock == null)
		{
			PowerManager pm = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "medhelper:wakeful");
		}
		return lock;
	}

	/**
	 * Takes the wake lock, then starts the service with the intent.
	 */
	public static void sendWakefulWork(Context context, Intent intent)
	{
		getLock(context).acquire();
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			doWakefulWork(intent);
		} finally
		{
			PowerManager.WakeLock l = getLock(this);
			if (l.isHeld())
				l.release();
		}
	}
}
