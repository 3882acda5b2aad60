/*
 * Lets the user add a medication row or change an existing one, with the mode chosen by the
 * launching intent's action. In edit mode, onCreate loads the row named by the "id" extra into
 * four text fields. save reads those fields back through getValues and then inserts or updates,
 * using the same action test. Both buttons close the screen. The launching intent must carry an
 * action, because that action is compared by calling equals on it.
 */
package com.rentadex.android.medhelper.act;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.lite.R;

public class EditMedication extends BaseAct {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_medication);
		
	
		
		// for activities coming from intent of editing
		if (getIntent().getAction().equals(Intent.ACTION_EDIT))
		{
			setTitle("Edit Medication");
			// Only the edit path fills the fields; in insert mode they keep whatever the layout
			// starts them with.
			initEdit();
		}

		// for activities coming from intent of inserting
		else if(getIntent().getAction().equals(Intent.ACTION_INSERT))
		{
			setTitle("Add Medication");
		}
		


		
	}

	private void initEdit()
	{
		// The row is picked by the "id" extra, which falls back to 0 when absent. Columns are read
		// by position, so the select order must match the four setText calls below.
		long id = getIntent().getLongExtra("id", 0);
		Cursor c = Globo.DB.rawQuery("select name, sideeffects, reactions, takewith from medication where _id = "+id, null);
		c.moveToFirst();
		// Handing the cursor to the activity ties its deactivation and closing to the activity's
		// own lifecycle.
		startManagingCursor(c);
		

		((EditText)findViewById(R.id.name)).setText(c.getString(0));
		((EditText)findViewById(R.id.sideeffects)).setText(c.getString(1));
		((EditText)findViewById(R.id.reactions)).setText(c.getString(2));
		((EditText)findViewById(R.id.takewith)).setText(c.getString(3));
	}
	




	/**************
	 * BUTTONS
	 **************
	 */


	public void save(View view)
	{
		// Retrieve values from fields
		ContentValues initialValues = getValues();

		// for activities coming from intent of inserting
		if(getIntent().getAction().equals(Intent.ACTION_INSERT))
		{
			// Save data
			Globo.DB.insert("medication", null, initialValues);
		}
		// for activities coming from intent of editing
		else if(getIntent().getAction().equals(Intent.ACTION_EDIT))
		{
			// Get id from intent
			long id = getIntent().getLongExtra("id", 0);
			// Only the row whose _id equals the extra is changed, so the medication keeps its id.
			// An action that is neither insert nor edit writes nothing but still closes the
			// screen.
			Globo.DB.update("medication", initialValues, "_id = "+id, null);
		}
		


		finish();
	}

	public void cancel(View view)
	{
		finish();
	}


	/**************
	 * GET
	 **************
	 */

	public ContentValues getValues()
	{
		// Each field is read as plain text, so an empty field is stored as an empty string. The
		// keys put below are the medication column names that insert and update both use.
		String name = ((EditText)findViewById(R.id.name)).getText().toString();
		String sideeffects = ((EditText)findViewById(R.id.sideeffects)).getText().toString();
		String reactions = ((EditText)findViewById(R.id.reactions)).getText().toString();
		String takewith = ((EditText)findViewById(R.id.takewith)).getText().toString();
		
		ContentValues initialValues = new ContentValues();

		initialValues.put("name", name);
		initialValues.put("sideeffects", sideeffects);
		initialValues.put("reactions", reactions);
		initialValues.put("takewith", takewith);
		
		return initialValues;
	}


}
