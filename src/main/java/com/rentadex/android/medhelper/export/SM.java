/*
 * Fixed result strings: ExportCaregiver.startReports returns ReportsUploaded or ServerError, and
 * the other constants name further outcomes of server jobs.
 */
package com.rentadex.android.medhelper.export;

/**
 * The messages the report server jobs return to be shown as a toast.
 */
public class SM {
	public static final String AccountDeleted = "Online account deleted";
	public static final String AccountNotFound = "Online account not found";
	public static final String ServerError = "Server error, please try again later";
	public static final String KeysChanged = "Passkeys changed";
	public static final String ReportsUploaded = "Reports uploaded";
}
