/*
 * Reads every appointment once in onCreate, joined to its user, turns each row into a two-line map
 * and shows the maps in a plain ListView; the list does not change until the screen is created
 * again.
 */
package com.rentadex.android.medhelper.act2;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.act.BaseAct;
import com.rentadex.android.medhelper.util.Clock;
import com.rentadex.android.medhelper.util.DateUtilDynamic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the appointments by time, each with its name, user and time. The appointment notification
 * opens it.
 */
public class ListAppointment extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// The left join keeps appointments whose user row is missing, and ifnull turns that user
		// name into '' so the detail line still builds.
		Cursor c = Globo.DB.rawQuery("select appointment.name, ifnull(user.name, ''), appointment.time"
				+ " from appointment left join user on appointment.userid = user._id"
				+ " order by appointment.time", null);
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", c.getString(0));
			row.put("detail", c.getString(1) + "  " + DateUtilDynamic.getDateTime(Clock.toDynamic(c.getLong(2))));
			rows.add(row);
		}
		// The cursor is fully copied into maps and closed here, so the adapter holds no database
		// resource.
		c.close();
		ListView lv = new ListView(this);
		lv.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		setContentView(lv);
	}

}
