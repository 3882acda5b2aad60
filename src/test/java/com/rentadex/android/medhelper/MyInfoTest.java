/*
 * Tests the profile screens reached from Home's My info button, which opens EditMyInfo while no
 * profile exists and ViewMyInfo once one does. addProfileFromLauncher goes through both steps and
 * returns the view screen. The tests then edit and delete from that screen, checking shown fields,
 * hidden rows and the database.
 */
package com.rentadex.android.medhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentadex.android.medhelper.act.Home;
import com.rentadex.android.medhelper.act2.EditMyInfo;
import com.rentadex.android.medhelper.act2.ViewMyInfo;
import com.rentadex.android.medhelper.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The second click on My info opens the view screen only because the save before it stored a
	 * profile; if another screen opens instead, the unchecked cast in HomeTest.next fails on get.
	 */
	private static ActivityController<ViewMyInfo> addProfileFromLauncher(String name, String allergies) throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btn_myinfo).performClick();
		ActivityController<EditMyInfo> add = HomeTest.next(home);
		type(add.get(), R.id.name, name);
		type(add.get(), R.id.allergies, allergies);
		add.get().findViewById(R.id.btn_save).performClick();
		assertTrue(add.get().isFinishing());
		home.findViewById(R.id.btn_myinfo).performClick();
		return HomeTest.next(home);
	}

	@Test
	public void addViewAndEditProfile() throws Exception {
		ActivityController<ViewMyInfo> view = addProfileFromLauncher("Ann", "penicillin");
		ViewMyInfo v = view.get();
		assertEquals("Ann", text(v, R.id.name));
		assertEquals("penicillin", text(v, R.id.allergies));
		// Empty fields hide their wrap rows and filled ones show them.
		assertEquals(View.VISIBLE, v.findViewById(R.id.wrap_allergies).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.wrap_insurance).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.button_action_delete).getVisibility());

		v.findViewById(R.id.button_action_edit).performClick();
		EditMyInfo edit = HomeTest.<EditMyInfo>next(v).get();
		assertEquals("penicillin", text(edit, R.id.allergies));
		type(edit, R.id.allergies, "");
		type(edit, R.id.insurance, "Acme 42");
		edit.findViewById(R.id.btn_save).performClick();
		// Restarting the view makes it show the edited profile.
		view.pause().stop().restart().start().resume();
		assertEquals("Acme 42", text(v, R.id.insurance));
		assertEquals(View.VISIBLE, v.findViewById(R.id.wrap_insurance).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.wrap_allergies).getVisibility());
	}

	@Test
	public void deleteAfterConfirmRemovesOnlyThatUsersRows() throws Exception {
		ActivityController<ViewMyInfo> view = addProfileFromLauncher("Ann", "");
		// The view screen was opened with the profile's _id in the id extra.
		long ann = view.get().getIntent().getLongExtra("id", 0);
		ContentValues other = new ContentValues();
		other.put("name", "Bob");
		long bob = Globo.DB.insert("user", null, other);
		// Each of the four tables gets one row for Ann and one for Bob, keyed by userid.
		for (String table : new String[] { "prescription", "note", "appointment", "reminder" }) {
			for (long user : new long[] { ann, bob }) {
				ContentValues row = new ContentValues();
				row.put("userid", user);
				Globo.DB.insert(table, null, row);
			}
		}

		view.get().findViewById(R.id.button_action_delete).performClick();
		// The confirm is a DialogFragment, shown only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// Looked up by the tag the screen gives it.
		DialogFragment confirm = (DialogFragment) view.get().getSupportFragmentManager().findFragmentByTag("deleterecord");
		AlertDialog d = (AlertDialog) confirm.getDialog();
		assertEquals("This will also delete associated prescriptions, notes and appointments.",
				shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.get().isFinishing());
		// After the delete each table keeps exactly one row, and it is Bob's: user is checked by
		// _id, the others by userid.
		for (String table : new String[] { "user", "prescription", "note", "appointment", "reminder" }) {
			assertEquals(table, 1, DatabaseUtils.queryNumEntries(Globo.DB, table));
			assertEquals(table, 1, DatabaseUtils.queryNumEntries(Globo.DB, table, (table.equals("user") ? "_id = " : "userid = ") + bob));
		}
		// A profile that no longer exists closes the screen.
		assertTrue(Robolectric.buildActivity(ViewMyInfo.class, view.get().getIntent()).setup().get().isFinishing());
	}
}
