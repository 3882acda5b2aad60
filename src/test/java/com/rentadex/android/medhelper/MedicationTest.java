/*
 * Walks the medication screens as a user would: the list opened from Home, the add and edit form
 * EditMedication, the detail screen ViewMedication and the RX card. Each test starts with Zinc and
 * Aspirin in the database and the list open. It moves between screens with HomeTest.next and
 * checks results both on screen and by counting rows in Globo.DB.
 */
package com.rentadex.android.medhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentadex.android.medhelper.act.EditMedication;
import com.rentadex.android.medhelper.act.Home;
import com.rentadex.android.medhelper.act.ListMedication;
import com.rentadex.android.medhelper.act.ViewMedication;
import com.rentadex.android.medhelper.act.ViewRxcard;
import com.rentadex.android.medhelper.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MedicationTest {
	private ActivityController<ListMedication> list;

	@Before
	public void openList() throws Exception {
		// Inserted out of name order so that the list's sorting is exercised.
		med("Zinc", "", "nausea", "");
		med("Aspirin", "", "", "");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btn_medications).performClick();
		list = HomeTest.next(home);
	}

	/**
	 * Returns the new row's _id, or -1 if the insert fails.
	 */
	private static long med(String name, String sideeffects, String reactions, String takewith) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("sideeffects", sideeffects);
		v.put("reactions", reactions);
		v.put("takewith", takewith);
		return Globo.DB.insert("medication", null, v);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void addViewEditAndList() throws Exception {
		// The click handlers are called directly with a null view.
		list.get().clickActionAdd(null);
		EditMedication add = HomeTest.<EditMedication>next(list.get()).get();
		((EditText) add.findViewById(R.id.name)).setText("Metformin");
		((EditText) add.findViewById(R.id.takewith)).setText("food");
		// Saving finishes the form, but Robolectric does not restart the list, hence the requery
		// below.
		add.save(null);
		assertTrue(add.isFinishing());
		// Robolectric keeps managed cursors in its shadow; Android requeries them when the list restarts.
		for (Cursor c : shadowOf(list.get()).getManagedCursors())
			c.requery();
		ListView lv = (ListView) list.get().findViewById(R.id.listview);
		// The three rows are Aspirin, Metformin and Zinc.
		assertEquals(3, lv.getCount());
		// Ordered by name; the row's id is the medication's _id.
		lv.performItemClick(null, 1, lv.getItemIdAtPosition(1));
		ActivityController<ViewMedication> view = HomeTest.next(list.get());
		ViewMedication v = view.get();
		assertEquals("Metformin", text(v, R.id.name));
		// An empty field hides its wrap row: side effects were never typed, while take-with holds
		// "food".
		assertEquals(View.GONE, v.findViewById(R.id.wrap_sideeffects).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.wrap_takewith).getVisibility());

		v.clickActionEdit(null);
		EditMedication edit = HomeTest.<EditMedication>next(v).get();
		assertEquals("food", text(edit, R.id.takewith));
		((EditText) edit.findViewById(R.id.takewith)).setText("");
		((EditText) edit.findViewById(R.id.sideeffects)).setText("dizziness");
		edit.save(null);
		// Taking the detail screen back through restart makes it reload the edited row.
		view.pause().stop().restart().start().resume();
		assertEquals(View.GONE, v.findViewById(R.id.wrap_takewith).getVisibility());
		assertEquals("dizziness", text(v, R.id.sideeffects));

		// The web button searches for the medication's name.
		v.clickActionWeb(null);
		Intent search = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("Metformin", search.getStringExtra(SearchManager.QUERY));
	}

	@Test
	public void cancelSavesNothing() throws Exception {
		list.get().clickActionAdd(null);
		EditMedication add = HomeTest.<EditMedication>next(list.get()).get();
		((EditText) add.findViewById(R.id.name)).setText("Ignored");
		add.cancel(null);
		assertTrue(add.isFinishing());
		// Only Zinc and Aspirin from openList remain.
		assertEquals(2, DatabaseUtils.queryNumEntries(Globo.DB, "medication"));
	}

	@Test
	public void deleteAfterConfirmRemovesMedicationAndItsReminders() throws Exception {
		// Adds a third medication with one reminder pointing at it, so deleting it must remove
		// both.
		long zinc = med("Zinc2", "", "", "");
		ContentValues r = new ContentValues();
		r.put("medicationid", zinc);
		Globo.DB.insert("reminder", null, r);
		// The detail screen takes the row's _id in the id extra.
		ViewMedication v = Robolectric.buildActivity(ViewMedication.class,
				new Intent().putExtra("id", zinc)).setup().get();
		v.clickActionDelete(null);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to delete Zinc2?", shadowOf(d).getMessage().toString());
		// Confirming runs the delete; idling lets posted work finish before the rows are counted.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.isFinishing());
		assertEquals(2, DatabaseUtils.queryNumEntries(Globo.DB, "medication"));
		// The only reminder belonged to Zinc2, so the reminder table ends up empty.
		assertEquals(0, DatabaseUtils.queryNumEntries(Globo.DB, "reminder"));

		// A row that no longer exists closes the screen.
		ViewMedication gone = Robolectric.buildActivity(ViewMedication.class,
				new Intent().putExtra("id", zinc)).setup().get();
		assertTrue(gone.isFinishing());
	}

	@Test
	public void rxcardShowsAndEmailsTheSameText() {
		ViewRxcard card = Robolectric.buildActivity(ViewRxcard.class).setup().get();
		// The card's text is the first child of the first child of the scroll view that fills the
		// content frame.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
		String shown = ((TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getText().toString();
		card.clickActionEmail(null);
		// Emailing starts a chooser that wraps the plain-text email, and the card then finishes
		// itself.
		Intent chooser = shadowOf(card).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Send email...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("text/plain", email.getType());
		assertEquals("Med Helper - RX Discount Card", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The email body must equal exactly the text shown on the card.
		assertEquals(shown, email.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(card.isFinishing());
	}
}
