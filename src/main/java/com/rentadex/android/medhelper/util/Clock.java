/*
 * newStatic adds the default zone's offset to now and toDynamic takes it back off, so a stored
 * static value maps back to the same local clock reading.
 */
package com.rentadex.android.medhelper.util;

import java.util.TimeZone;

/**
 * Converts between real instants and static times. A static time is the local wall-clock time
 * written as if it were UTC, so a stored time keeps its hour when the time zone changes.
 */
public class Clock
{

	private Clock()
	{
	}

	/**
	 * Now, as a static time.
	 */
	public static long newStatic()
	{
		long now = System.currentTimeMillis();
		return now + TimeZone.getDefault().getOffset(now);
	}

	/**
	 * The real instant at which the local clock shows the given static time.
	 */
	public static long toDynamic(long staticMillis)
	{
		TimeZone tz = TimeZone.getDefault();
		// The offset is looked up at the guessed real instant, not at the static value; in UTC+2,
		// static 12:00 gives a first offset of 2h, a guess of 10:00, an offset there of 2h, and a
		// result of 10:00 real.
		return staticMillis - tz.getOffset(staticMillis - tz.getOffset(staticMillis));
	}
}
