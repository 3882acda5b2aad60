/*
 * Reads profile facts straight from the user table through Globo.DB.
 */
package com.rentadex.android.profile;

import android.database.Cursor;

import com.rentadex.android.medhelper.Globo;

/**
 * Profiles: the user rows.
 */
public class ProfileUtil {
	public static boolean profileenabled = true;

	/**
	 * The lowest user _id, 0 when there is none.
	 */
	public static long getFirstProfile() {
		Cursor c = Globo.DB.rawQuery("select min(_id) from user", null);
		// An aggregate with no GROUP BY always yields one row, so moveToFirst always lands.
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();
		return id;
	}
}
