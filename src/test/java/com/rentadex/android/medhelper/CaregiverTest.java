/*
 * Drives the caregiver screen ViewCaregiver end to end against a ReportServer started in-process
 * on a free port. setUp fills the database with two active users, one suspended user and one
 * medication, then builds the screen. Each network job starts from a button click, and run waits
 * for the toast the job shows when it is done. Stored keys and flags are read back through
 * KeyProvider, and the server is stopped in tearDown or, in one test, early to force a server
 * error.
 */
package com.rentadex.android.medhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentadex.android.medhelper.act2.EditCaregiver;
import com.rentadex.android.medhelper.act2.ViewCaregiver;
import com.rentadex.android.medhelper.export.KeyProvider;
import com.rentadex.android.medhelper.export.SM;
import com.rentadex.android.medhelper.lite.R;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CaregiverTest {
	private HttpServer server;
	private ActivityController<ViewCaregiver> c;
	private ViewCaregiver a;
	private long alice, bob;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; Globo.reportserver then points every upload and
		// delete at this server.
		server = ReportServer.start(0);
		Globo.reportserver = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		alice = user("Alice", 0);
		bob = user("Bob", 0);
		// Carl is suspended, so the profile spinner holds only Alice and Bob, which is why the
		// count below is 2.
		user("Carl", 1);
		ContentValues m = new ContentValues();
		m.put("name", "Aspirin");
		Globo.DB.insert("medication", null, m);
		// setup() runs create, start and resume, so the screen already shows Alice when a test
		// begins.
		c = Robolectric.buildActivity(ViewCaregiver.class).setup();
		a = c.get();
	}

	@After
	public void tearDown() {
		c.destroy();
		// Robolectric only lists the spinner cursors the activity manages; it does not close them.
		for (Cursor k : shadowOf(a).getManagedCursors()) {
			k.close();
		}
		// stop(0) shuts the server down at once without waiting for open exchanges.
		server.stop(0);
	}

	private long user(String name, int suspended) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("suspended", suspended);
		return Globo.DB.insert("user", null, v);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a job's button, confirms if asked, and waits for the job's toast. */
	private String run(int button, boolean confirm) throws Exception {
		// Counting toasts first lets the loop below tell a new toast from an older one still
		// recorded.
		int n = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		idle();
		// The job starts only after the positive button of the confirm dialog, so that button must
		// be clicked before waiting.
		if (confirm) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Polls up to 3000 times every 10 ms, about 30 s in all, idling the main looper each pass
		// so results posted back from the job's thread can run and show their toast. On timeout
		// the latest older toast is returned and the caller's assertion fails.
		for (int i = 0; i < 3000 && ShadowToast.shownToastCount() == n; i++) {
			Thread.sleep(10);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsStateAndKeyOfChosenProfile() {
		assertEquals("Disabled", text(R.id.automaticreporting));
		// Alice's public key, as KeyProvider builds it, must equal the shown passkey.
		assertEquals(new KeyProvider(a, alice).publickey, text(R.id.passkey));
		KeyProvider k = new KeyProvider(a, bob);
		// Bob's flag is stored before he is selected, so the screen must read it fresh on
		// selection.
		k.automaticreporting = true;
		k.save();
		Spinner s = a.findViewById(R.id.profile);
		assertEquals(2, s.getCount());
		// Position 1 is Bob; idling lets the spinner's selection callback run.
		s.setSelection(1);
		idle();
		assertEquals("Activated", text(R.id.automaticreporting));
		assertEquals(k.publickey, text(R.id.passkey));
	}

	@Test
	public void editSavesNicknameAndFlag() {
		a.findViewById(R.id.btn_edit).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		ActivityController<EditCaregiver> e = Robolectric.buildActivity(EditCaregiver.class, i).setup();
		TextView nickname = e.get().findViewById(R.id.nickname);
		assertEquals("Alice", nickname.getText().toString());
		nickname.setText("Mum");
		((CheckBox) e.get().findViewById(R.id.automaticreporting)).setChecked(true);
		e.get().findViewById(R.id.btn_save).performClick();
		assertTrue(e.get().isFinishing());
		e.destroy();
		// Pausing and resuming the screen makes it reload the saved values.
		c.pause().resume();
		assertEquals("Activated", text(R.id.automaticreporting));
		assertEquals("Mum", new KeyProvider(a, alice).name);
	}

	@Test
	public void shareSendsLinkAndRemembersAddress() {
		a.findViewById(R.id.btn_share).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("carer@example.org");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The started activity is a chooser; the actual send intent sits in its EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The link holds the shown passkey after the view/ path.
		assertEquals("http://reports.example/view/" + text(R.id.passkey), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("carer@example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("text/plain", send.getType());
		// Opening share a second time must prefill the address typed before.
		a.findViewById(R.id.btn_share).performClick();
		idle();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("carer@example.org", ((EditText) shadowOf(d).getView()).getText().toString());
	}

	@Test
	public void uploadStoresReportOnServer() throws Exception {
		assertEquals(SM.ReportsUploaded, run(R.id.btn_upload, false));
		// The report is read back from the test server under view/ plus the passkey.
		Scanner r = new Scanner(new URL(Globo.reportserver + "view/" + text(R.id.passkey)).openStream());
		// The \\A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token.
		String report = r.useDelimiter("\\A").next();
		r.close();
		assertTrue(report.contains("Alice") && report.contains("Aspirin"));
	}

	@Test
	public void deleteAccountKnownAndUnknown() throws Exception {
		// Before any upload the server knows no account for this key.
		assertEquals(SM.AccountNotFound, run(R.id.deleteonline, true));
		run(R.id.btn_upload, false);
		assertEquals(SM.AccountDeleted, run(R.id.deleteonline, true));
	}

	@Test
	public void changeKeysStoresNewKeysOnlyAfterSuccess() throws Exception {
		run(R.id.btn_upload, false);
		String old = text(R.id.passkey);
		// On success the new public key is both stored and shown.
		assertEquals(SM.KeysChanged, run(R.id.changekeys, true));
		String key = new KeyProvider(a, alice).publickey;
		String priv = new KeyProvider(a, alice).privatekey;
		assertNotEquals(old, key);
		assertEquals(key, text(R.id.passkey));
		// With the server stopped the change must fail and leave both stored keys and the shown
		// key as they were.
		server.stop(0);
		assertEquals(SM.ServerError, run(R.id.changekeys, true));
		assertEquals(key, text(R.id.passkey));
		assertEquals(priv, new KeyProvider(a, alice).privatekey);
	}
}
