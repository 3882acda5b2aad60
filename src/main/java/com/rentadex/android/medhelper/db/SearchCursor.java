/*
 * Scans from the first row comparing _id; the cursor is left on the match or past the end, and a
 * missing id returns 0, the first row's position.
 */
package com.rentadex.android.medhelper.db;

import android.database.Cursor;

/**
 * Finds rows in cursors.
 */
public class SearchCursor {

	/**
	 * The position of the row whose _id is id, 0 when there is none.
	 */
	public static int getPosition(Cursor cursor, long id) {
		int column = cursor.getColumnIndex("_id");
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getLong(column) == id) {
					return cursor.getPosition();
				}
			} while (cursor.moveToNext());
		}
		return 0;
	}
}
