/*
 * Removes a record by _id, then the rows in dependent tables whose link column holds that id, each
 * as its own delete call.
 */
package com.rentadex.android.medhelper.db;

import com.rentadex.android.medhelper.Globo;

/**
 * Deletes a record together with the rows that belong to it.
 */
public class DeleteRoutine {

	/**
	 * The medication and the reminders that name it.
	 */
	public static void deleteMedication(long id) {
		String[] args = { String.valueOf(id) };
		Globo.DB.delete("medication", "_id = ?", args);
		Globo.DB.delete("reminder", "medicationid = ?", args);
	}

	/**
	 * The profile and its prescriptions, notes, appointments and reminders.
	 */
	public static void deleteProfile(long id) {
		String[] args = { String.valueOf(id) };
		Globo.DB.delete("user", "_id = ?", args);
		// The same args array, e.g. {"7"} for profile 7, serves every table, since each links to
		// user through userid.
		for (String table : new String[] { "prescription", "note", "appointment", "reminder" })
			Globo.DB.delete(table, "userid = ?", args);
	}
}
