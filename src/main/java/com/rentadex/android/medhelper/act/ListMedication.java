/*
 * Lists every medication with an _id above 0, sorted by name. Tapping a row opens its detail
 * screen, and the add action opens an insert screen. The cursor is handed to the activity for
 * lifecycle management and feeds a SimpleCursorAdapter.
 */
package com.rentadex.android.medhelper.act;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.lite.R;

public class ListMedication extends TemplateActionBar implements AdapterView.OnItemClickListener{


	private Cursor listCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list_medication);
		initList();
	}



	private void initList()
	{
		// Set up query
		listCursor = Globo.DB.rawQuery("select _id, name from medication where _id>0 order by name", null);
		startManagingCursor(listCursor);
		// Hook the data to the list
		String[] from = {"name"};
		int[] to = {android.R.id.text1};
		// SimpleCursorAdapter needs a column named _id, which supplies the id passed to
		// onItemClick; only name is bound, to the row's text1 view.
		SimpleCursorAdapter sca = new SimpleCursorAdapter(this,
				R.layout.row_list_medication,listCursor,from,to);
		// Set up the list view
		ListView lv = (ListView)findViewById(R.id.listview);
		lv.setAdapter(sca);
		lv.setOnItemClickListener(this);
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ViewMedication.class);
		// This is the row's _id from the cursor, which ViewMedication reads back from the "id"
		// extra.
		intent.putExtra("id", id);
		startActivity(intent);
	}	

	public void clickActionAdd(View v)
	{
		Intent addIntent = new Intent(this,EditMedication.class);
		// The insert action makes EditMedication start with empty fields and insert a new row on
		// save.
		addIntent.setAction(Intent.ACTION_INSERT);
		startActivity(addIntent);
	}


	
}
