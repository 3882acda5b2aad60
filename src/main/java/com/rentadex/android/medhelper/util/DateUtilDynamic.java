/*
 * Turns a real instant, not a static time, into text in the default locale and zone.
 */
package com.rentadex.android.medhelper.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats real instants in the local time zone.
 */
public class DateUtilDynamic
{

	private DateUtilDynamic()
	{
	}

	/**
	 * The local date and time of the instant, as text.
	 */
	public static String getDateTime(long millis)
	{
		// Uses medium date style and short time style.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
				.format(new Date(millis));
	}
}
