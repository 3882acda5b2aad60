/*
 * Shows one medication row, chosen by the intent's "id" extra, and offers edit, web search and
 * delete actions. The row is queried again on each resume, so edits saved elsewhere show up on
 * return, and the screen closes if the row is gone. Values loaded by loadValues are kept in fields
 * that the action handlers reuse. Deletion goes through confirmation dialog 3. That dialog is
 * built in onCreateDialog and filled in onPrepareDialog from the bundle set just before
 * showDialog.
 */
package com.rentadex.android.medhelper.act;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.db.DeleteRoutine;
import com.rentadex.android.medhelper.dialog.ConDialog;
import com.rentadex.android.medhelper.lite.R;

public class ViewMedication extends TemplateActionBar {

	private Cursor viewCursor;
	// attributes of current record
	private long medicationId;
	/**
	 * These hold the current row's values; loadValues fills them, and setVisibility and the click
	 * handlers read them.
	 */
	private String name;
	private String sideeffects;
	private String reactions;
	private String takewith;


	/**
	 * One listener is shared by every showing of the confirm dialog. Its onClick ignores which
	 * button was pressed.
	 */
	DeleteListener deleteListener = new DeleteListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_view_medication);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the screen after returning from
		// EditMedication.
		init();
	}

	
	private void setVisibility()
	{
		ViewGroup vg = (ViewGroup) findViewById(R.id.wrap_sideeffects);
		// An empty string hides the whole wrapper, e.g. empty reactions collapses wrap_reactions.
		// A non-empty value on a later resume shows it again.
		if(sideeffects.length() == 0)
			vg.setVisibility(View.GONE);
		else
			vg.setVisibility(View.VISIBLE);
			
		vg = (ViewGroup) findViewById(R.id.wrap_reactions);
		if(reactions.length() == 0)
			vg.setVisibility(View.GONE);
		else
			vg.setVisibility(View.VISIBLE);
			
		vg = (ViewGroup) findViewById(R.id.wrap_takewith);
		if(takewith.length() == 0)
			vg.setVisibility(View.GONE);
		else
			vg.setVisibility(View.VISIBLE);
			
	}
	
	
	private void init()
	{
		long id = getIntent().getLongExtra("id", 0);
		String sql = "Select _id, name, sideeffects, reactions, takewith" +
				" from medication " +
				"where _id ="+id;
		// The cursor of an earlier resume is released before a new one is opened.
		if(viewCursor != null)
		{
			stopManagingCursor(viewCursor);
			viewCursor.close();
		}
		viewCursor = Globo.DB.rawQuery(sql, null);
		startManagingCursor(viewCursor);

		// Check if row doesn't even exist
		if(!viewCursor.moveToFirst())
		{
			// close activity and return to list
			finish();
		}
		else
		{
			// loadValues must run first because setVisibility reads the strings it stores.
			loadValues();
			setVisibility();
		}
	}

	private void loadValues()
	{
		// Columns are read by position in the select order: _id, name, sideeffects, reactions,
		// takewith.
		medicationId = viewCursor.getLong(0);

		name = viewCursor.getString(1);
		sideeffects = viewCursor.getString(2);
		reactions = viewCursor.getString(3);
		takewith = viewCursor.getString(4);


		// SETTING DATA TO THE FIELDS
		((TextView)findViewById(R.id.name)).setText(name);
		((TextView)findViewById(R.id.sideeffects)).setText(sideeffects);
		((TextView)findViewById(R.id.reactions)).setText(reactions);
		((TextView)findViewById(R.id.takewith)).setText(takewith);
	}

	
	public void clickActionEdit(View v)
	{
		Intent editIntent = new Intent(this,EditMedication.class);
		editIntent.setAction(Intent.ACTION_EDIT);
		// The id passed on comes from the loaded row, not straight from this screen's intent.
		editIntent.putExtra("id", medicationId);
		startActivity(editIntent);
	}

	public void clickActionWeb(View v)
	{
		Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
		// The medication name becomes the search query for whichever activity handles
		// ACTION_WEB_SEARCH.
		search.putExtra(SearchManager.QUERY, name);
		startActivity(search);
	}

	public void clickActionDelete(View v)
	{
		Bundle data = new Bundle();
		data.putString("title", "Confirm Deletion");
		data.putString("message", "Are you sure you want to delete "+name+"?");
		// onPrepareDialog reads dialogBundle back, so it must be set before showDialog; the
		// message carries the current name.
		dialogBundle = data;
		showDialog(3);

	}

	public class DeleteListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			// Any button the dialog wires to this listener deletes, because the which argument is
			// not checked.
			deleteRecord();
		}
	}


	protected void deleteRecord()
	{
		// finish follows the delete so the user returns to the previous screen instead of a view
		// of a removed row.
		DeleteRoutine.deleteMedication(medicationId);
		// back to list
		finish();
	}


	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog newDialog;
		switch(id)
		{
		
		case 3:
			// onCreateDialog builds the dialog once per id, so the listener is attached here while
			// the per-call text is applied in onPrepareDialog.
			newDialog = ConDialog.getDialogConfirm(this,  deleteListener);
			break;
		
		default:
			newDialog = super.onCreateDialog(id);
		}
		return newDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		Bundle data = dialogBundle;
		
		switch(id)
		{
		
		case 3:
			// Title and message come from the bundle set in clickActionDelete.
			ConDialog.prepareDialogConfirm(dialog, data);
			break;
			
		}
		super.onPrepareDialog(id, dialog);
	}


}
