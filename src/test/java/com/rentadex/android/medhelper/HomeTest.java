/*
 * Checks the launcher screen and the database schema, and holds next, which the other tests use to
 * follow one screen to another. next takes the most recent intent a screen started, builds the
 * activity class that intent names with that same intent, and runs it through create, start and
 * resume.
 */
package com.rentadex.android.medhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.rentadex.android.medhelper.act.Home;
import com.rentadex.android.medhelper.act.ListMedication;
import com.rentadex.android.medhelper.act2.EditMyInfo;
import com.rentadex.android.medhelper.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Builds and shows the screen that the given one started last, as Android would.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call moves on; if nothing
		// was started it returns null and the next line throws a NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked: T is whatever the caller asks for, and a wrong guess shows up as
		// a ClassCastException where the result is used.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	@Test
	public void launcherOpensScreensAndDatabaseHasSchema() {
		ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
		Home home = c.get();
		home.findViewById(R.id.btn_medications).performClick();
		assertEquals(ListMedication.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// No profile yet: My info opens the form to add one.
		home.findViewById(R.id.btn_myinfo).performClick();
		assertEquals(EditMyInfo.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		c.destroy();

		Cursor t = Globo.DB.rawQuery("select name from sqlite_master where type = 'table' and name in"
				+ " ('medication', 'user', 'prescription', 'note', 'appointment', 'reminder')", null);
		// All six named tables must exist.
		assertEquals(6, t.getCount());
		t.close();
	}
}
