/*
 * Drives alarms, notifications and list screens against Robolectric's alarm and notification
 * managers. setUp stores one user and one medication, a reminder due in five minutes, and an
 * appointment whose alarm time is also five minutes out. fire then does what Android would: it
 * sends the alarm, lets the receiver hand off, starts WakefulAlarmService with the handed-off
 * intent and runs its worker. Times go into the database as static times from Clock, and scheduled
 * alarms are compared after Clock.toDynamic.
 */
package com.rentadex.android.medhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

import com.rentadex.android.medhelper.act2.ListAppointment;
import com.rentadex.android.medhelper.act2.ListReminder;
import com.rentadex.android.medhelper.reminder.AlarmReceiver;
import com.rentadex.android.medhelper.reminder.AlarmReminder;
import com.rentadex.android.medhelper.reminder.AppointmentReceiver;
import com.rentadex.android.medhelper.reminder.AppointmentUtil;
import com.rentadex.android.medhelper.reminder.RepeatBackupReceiver;
import com.rentadex.android.medhelper.reminder.RepeatReceiver;
import com.rentadex.android.medhelper.reminder.SnoozeReceiver;
import com.rentadex.android.medhelper.service.WakefulAlarmService;
import com.rentadex.android.medhelper.util.Clock;
import com.rentadex.android.profile.ProfileUtil;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * One minute in milliseconds.
	 */
	private static final long MIN = 60000;
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowAlarmManager alarms;
	private NotificationManager nm;
	private long now;

	@Before
	public void setUp() {
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A static time, as the reminder and appointment columns hold; expected alarm times are
		// turned back into real instants with toDynamic.
		now = Clock.newStatic();
		sql("insert into user (name) values ('Bob')");
		sql("insert into medication (name) values ('Zinc')");
		// The ids 1 refer to the user and medication just inserted, so these must be their first
		// rows.
		sql("insert into reminder (userid, medicationid, remindertime) values (1, 1, ?)", now + 5 * MIN);
		// The appointment is at +65 min with offsettime at +5 min; the alarm tests expect the +5
		// value as the trigger.
		sql("insert into appointment (userid, name, time, offsettime) values (1, 'Dentist', ?, ?)", now + 65 * MIN, now + 5 * MIN);
	}

	private static void sql(String s, Object... args) {
		Globo.DB.execSQL(s, args);
	}

	/** Fires the alarm as AlarmManager would, then runs what its receiver handed to the service. */
	private void fire(ScheduledAlarm a) {
		// Sends the alarm's PendingIntent, which reaches the receiver.
		alarms.fireAlarm(a);
		run();
	}

	private void run() {
		// Delivers the broadcast, so the receiver queues its service start.
		shadowOf(Looper.getMainLooper()).idle();
		// The service is built from the intent the receiver started, and startCommand hands it
		// that intent with start id 1.
		ServiceController<WakefulAlarmService> s = Robolectric.buildService(WakefulAlarmService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// IntentService works on a worker thread named IntentService[...]; idling that looper runs
		// the job before destroy.
		for (Looper l : ShadowLooper.getAllLoopers())
			if (l.getThread().getName().startsWith("IntentService"))
				shadowOf(l).idle();
		s.destroy();
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent targets the receiver class, or null
	 * when none is set.
	 */
	private ScheduledAlarm alarm(Class<?> receiver) {
		for (ScheduledAlarm a : alarms.getScheduledAlarms())
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return a;
		return null;
	}

	private Notification assertOpens(int id, Class<?> screen) {
		// Checks that a notification with this id exists and that tapping it opens the given
		// screen.
		Notification n = shadowOf(nm).getNotification(id);
		assertEquals(screen.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		return n;
	}

	private static String rows(Class<? extends Activity> screen) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
		// Each list screen's content is a single ListView whose items are maps holding name and
		// detail.
		Adapter a = ((ListView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) a.getItem(i);
			// Keeps the text of detail before the first double space, which in the expected
			// strings below is the user's name.
			s.append(row.get("name")).append('/').append(((String) row.get("detail")).split("  ")[0]).append(' ');
		}
		c.destroy();
		return s.toString().trim();
	}

	@Test
	public void reminderAlarmNotifiesAndSetsNext() {
		// Adds a second reminder at +9 min; the first alarm must still target the earlier +5 min
		// one.
		sql("insert into reminder (userid, medicationid, remindertime) values (1, 1, ?)", now + 9 * MIN);
		AlarmReminder.initializeAlarm(app);
		ScheduledAlarm a = alarm(AlarmReceiver.class);
		assertEquals(Clock.toDynamic(now + 5 * MIN), a.triggerAtTime);
		// Moving reminder 1 to time 0 means the alarm set after firing is expected to target the
		// +9 min reminder.
		sql("update reminder set remindertime = 0 where _id = 1");
		fire(a);
		// Medication reminders post under id 0 and open ListReminder.
		assertOpens(0, ListReminder.class);
		assertEquals(Clock.toDynamic(now + 9 * MIN), alarm(AlarmReceiver.class).triggerAtTime);
		// With no reminder left nothing is found, and initializing still succeeds.
		sql("delete from reminder");
		AlarmReminder.initializeAlarm(app);
	}

	@Test
	public void appointmentAlarmNotifiesAndSetsNext() {
		// Adds a second appointment at +99 min whose alarm time is +9 min.
		sql("insert into appointment (userid, name, time, offsettime) values (1, 'Eyes', ?, ?)", now + 99 * MIN, now + 9 * MIN);
		AppointmentUtil.initializeAlarm(app);
		ScheduledAlarm a = alarm(AppointmentReceiver.class);
		assertEquals(Clock.toDynamic(now + 5 * MIN), a.triggerAtTime);
		// Clearing the first appointment's offsettime leaves +9 min as the next alarm after
		// firing.
		sql("update appointment set offsettime = 0 where _id = 1");
		fire(a);
		// Appointment notifications post under id 4 and open ListAppointment.
		assertOpens(4, ListAppointment.class);
		assertEquals(Clock.toDynamic(now + 9 * MIN), alarm(AppointmentReceiver.class).triggerAtTime);
	}

	@Test
	public void snoozeNotifiesAndSoundRepeatsUntilDismissed() throws Exception {
		// Turns on the repeating sound; commit writes the setting before the snooze code runs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_repeat", true).commit();
		// Gives Robolectric's media player info for the repeating sound's URI so that playing it
		// can proceed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Globo.repeatingUri), new ShadowMediaPlayer.MediaInfo());
		// Snoozes for 10; the snooze alarm is then fired at once rather than waited for.
		AlarmReminder.snoozeAlarm(app, 10);
		fire(alarm(SnoozeReceiver.class));
		Notification n = assertOpens(0, ListReminder.class);
		fire(alarm(RepeatReceiver.class));
		// The next repeat alarm lies more than 14 minutes ahead of the real clock.
		assertTrue(alarm(RepeatReceiver.class).triggerAtTime > System.currentTimeMillis() + 14 * MIN);
		// Sending the notification's delete intent acts as dismissing it; run lets the service
		// handle it, which must clear Globo.repeating and cancel the repeat alarm.
		n.deleteIntent.send();
		run();
		assertFalse(Globo.repeating);
		assertNull(alarm(RepeatReceiver.class));
	}

	@Test
	public void bootSetsBothAlarms() {
		// Boot completion alone must reschedule both kinds of alarm, each at the +5 min time from
		// setUp.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		run();
		assertEquals(Clock.toDynamic(now + 5 * MIN), alarm(AlarmReceiver.class).triggerAtTime);
		assertEquals(Clock.toDynamic(now + 5 * MIN), alarm(AppointmentReceiver.class).triggerAtTime);
	}

	@Test
	public void dailyBackupCopiesDatabaseAndSetsNextDay() {
		// With write-ahead logging, new rows can sit in the log file rather than the main file, so
		// the copy must still show them.
		Globo.DB.enableWriteAheadLogging();
		sql("insert into reminder (userid) values (1)");
		// Broadcast straight to the backup receiver, not through a scheduled alarm.
		app.sendBroadcast(new Intent(app, RepeatBackupReceiver.class));
		run();
		File copy = new File(app.getExternalFilesDir(null), "medhelper.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Counts the reminder from setUp plus the one inserted here.
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "reminder"));
		db.close();
		// The next backup is at least 1439 minutes away, about one day.
		assertTrue(alarm(RepeatBackupReceiver.class).triggerAtTime > System.currentTimeMillis() + 1439 * MIN);
	}

	@Test
	public void listsAreSorted() {
		// ann gets _id 2; her prescription Rx gets _id 1, and aspirin becomes medication 2.
		sql("insert into user (name) values ('ann')");
		sql("insert into prescription (userid, name) values (2, 'Rx')");
		sql("insert into medication (name) values ('aspirin')");
		sql("insert into reminder (userid, prescriptionid, remindertime) values (2, 1, ?)", now);
		sql("insert into reminder (userid, medicationid, remindertime) values (1, 2, ?)", now);
		sql("insert into reminder (userid, medicationid, remindertime) values (2, 2, ?)", now);
		sql("insert into appointment (userid, name, time) values (2, 'Eyes', ?)", now);
		// ann's rows come before Bob's even though Bob was added first, so name order here ignores
		// case.
		assertEquals("Eyes/ann Dentist/Bob", rows(ListAppointment.class));
		assertEquals("aspirin/ann Rx/ann aspirin/Bob Zinc/Bob", rows(ListReminder.class));
		ProfileUtil.profileenabled = false;
		// With profiles off, the rows are no longer grouped by user: the two aspirin rows lead,
		// then Rx, then Zinc.
		assertEquals("aspirin/Bob aspirin/ann Rx/ann Zinc/Bob", rows(ListReminder.class));
		// The flag is static and outlives this test, so it is set back.
		ProfileUtil.profileenabled = true;
	}
}
