/*
 * Orders reminders case-insensitively by user name, then by medication name, or by prescription
 * name when the medication name is empty.
 */
package com.rentadex.android.sort;

import com.rentadex.android.medhelper.list.Reminder;

import java.util.Comparator;

public class ReminderSortUserMedicationOrPrescription implements Comparator<Reminder>  {
	@Override
	public int compare(Reminder o1, Reminder o2) {
		int rt = o1.username.compareToIgnoreCase(o2.username);
		
		// Only on a tie, such as "Ann" against "ann", are the drug names compared.
		if (rt == 0) {
			String o1_name;
			String o2_name;
			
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
			
			rt = o1_name.compareToIgnoreCase(o2_name);
		}

		return rt;
	}

}
