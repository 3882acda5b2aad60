/*
 * Orders reminders case-insensitively by medication name, using the prescription name instead
 * whenever the medication name is empty.
 */
package com.rentadex.android.sort;

import com.rentadex.android.medhelper.list.Reminder;

import java.util.Comparator;

public class ReminderSortMedicationOrPrescription implements Comparator<Reminder> {
	@Override
	public int compare(Reminder o1, Reminder o2) {
		String o1_name;
		String o2_name;
		
		// A blank medication name such as " " is not empty, so it is compared as it is.
		if(o1.medicationname.equals("")) {
			o1_name = o1.prescriptionname;
		} else {
			o1_name = o1.medicationname;
		}
		
		if(o2.medicationname.equals("")) {
			o2_name = o2.prescriptionname;
		} else {
			o2_name = o2.medicationname;
		}
		
		return o1_name.compareToIgnoreCase(o2_name);
	}

}
