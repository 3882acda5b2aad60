/*
 * Plain holder that ListReminder fills from its query, with every field non-null, then sorts and
 * displays.
 */
package com.rentadex.android.medhelper.list;

/**
 * One row of the reminder list. medicationname is '' when the reminder is for a prescription.
 */
public class Reminder
{
	public String username;
	public String medicationname;
	public String prescriptionname;
	/**
	 * The reminder time as shown, local date and time.
	 */
	public String time;
}
