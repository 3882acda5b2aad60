/*
 * Copies each reminder, with its user, medication and prescription names, into a Reminder, sorts
 * the list with one of two comparators chosen by ProfileUtil.profileenabled, then maps each to a
 * two-line row for a plain ListView.
 */
package com.rentadex.android.medhelper.act2;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.act.BaseAct;
import com.rentadex.android.medhelper.list.Reminder;
import com.rentadex.android.medhelper.util.Clock;
import com.rentadex.android.medhelper.util.DateUtilDynamic;
import com.rentadex.android.profile.ProfileUtil;
import com.rentadex.android.sort.ReminderSortMedicationOrPrescription;
import com.rentadex.android.sort.ReminderSortUserMedicationOrPrescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the reminders: the medication, or the prescription where there is none, then the user and
 * the time. Sorted by user first when profiles are on. The medication notification opens it.
 */
public class ListReminder extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Reminder> reminders = new ArrayList<Reminder>();
		// Each link column is left joined and wrapped in ifnull, so a link of 0 or one to a
		// deleted row yields '' rather than null, which the equals test further down relies on.
		Cursor c = Globo.DB.rawQuery("select ifnull(user.name, ''), ifnull(medication.name, ''),"
				+ " ifnull(prescription.name, ''), reminder.remindertime from reminder"
				+ " left join user on reminder.userid = user._id"
				+ " left join medication on reminder.medicationid = medication._id"
				+ " left join prescription on reminder.prescriptionid = prescription._id"
				+ " order by reminder.remindertime", null);
		while (c.moveToNext()) {
			Reminder r = new Reminder();
			r.username = c.getString(0);
			r.medicationname = c.getString(1);
			r.prescriptionname = c.getString(2);
			r.time = DateUtilDynamic.getDateTime(Clock.toDynamic(c.getLong(3)));
			reminders.add(r);
		}
		c.close();
		// Collections.sort is stable, so reminders the comparator treats as equal stay in the time
		// order the query gave them.
		if (ProfileUtil.profileenabled)
			Collections.sort(reminders, new ReminderSortUserMedicationOrPrescription());
		else
			Collections.sort(reminders, new ReminderSortMedicationOrPrescription());

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Reminder r : reminders) {
			Map<String, String> row = new HashMap<String, String>();
			// A reminder with no medication shows its prescription name; e.g. medication '' and
			// prescription 'Rx A' gives 'Rx A'. When both are '' the title is empty.
			row.put("name", r.medicationname.equals("") ? r.prescriptionname : r.medicationname);
			row.put("detail", r.username + "  " + r.time);
			rows.add(row);
		}
		ListView lv = new ListView(this);
		lv.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		setContentView(lv);
	}

}
