/*
 * Builds spinner adapters straight over database cursors; the profile adapter lists user names and
 * gives each row's _id as its item id.
 */
package com.rentadex.android.medhelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import com.rentadex.android.medhelper.Globo;

/**
 * Adapters for spinners.
 */
public class SpinnerAdapterUtil {

	/**
	 * The profiles (user _id and name) by name; suspended ones only when includeSuspended. The
	 * context is the activity showing the spinner, which closes the cursor when it is destroyed.
	 */
	public static SimpleCursorAdapter getProfileAdapter(Context context, boolean includeSuspended) {
		// The context is cast to Activity below, so passing any other Context throws
		// ClassCastException.
		Cursor c;
		if (includeSuspended) {
			// The _id column is selected because CursorAdapter needs a column of that name.
			c = Globo.DB.rawQuery("select _id, name from user order by name", null);
		} else {
			c = Globo.DB.rawQuery("select _id, name from user where suspended = 0 order by name", null);
		}
		((Activity) context).startManagingCursor(c);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(context,
				android.R.layout.simple_spinner_item, c, new String[] { "name" },
				new int[] { android.R.id.text1 }, 0);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
}
