/*
 * Fragment form for adding a row to the user table or editing one, with the mode taken from the
 * host activity's intent action. In edit mode, the row named by the "id" extra is loaded into five
 * text fields. save reads them back through getValues, inserts or updates using the same action
 * test, then finishes the host activity, as cancel also does. The host intent must carry an
 * action, because that action is compared by calling equals on it.
 */
package com.rentadex.android.medhelper.frag;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.lite.R;

public class FragEditMyInfo extends Fragment{
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_edit_myinfo, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The buttons are wired in both modes. Only edit mode pre-fills the fields, and the title
		// set below replaces the host activity's title.
		initButtons();
		
		// for activities coming from intent of editing
		if (getActivity().getIntent().getAction().equals(Intent.ACTION_EDIT))
		{
			getActivity().setTitle("Edit Profile");
			initEdit();
		}
		// for activities coming from intent of inserting
		else if(getActivity().getIntent().getAction().equals(Intent.ACTION_INSERT))
		{
			getActivity().setTitle("Add Profile");
		}
	}
	
	private void initEdit()
	{
		// A missing extra falls back to id 0. The select order (allergies, conditions, note, name,
		// insurance) matches the getString indexes below.
		long id = getActivity().getIntent().getLongExtra("id", 0);
		Cursor c = Globo.DB.rawQuery("select allergies, conditions, note, name, insurance from user where _id = "+id, null);
		c.moveToFirst();
		((EditText)getView().findViewById(R.id.allergies)).setText(c.getString(0));
		((EditText)getView().findViewById(R.id.conditions)).setText(c.getString(1));
		((EditText)getView().findViewById(R.id.note)).setText(c.getString(2));
		((EditText)getView().findViewById(R.id.name)).setText(c.getString(3));
		((EditText)getView().findViewById(R.id.insurance)).setText(c.getString(4));
		
		// This cursor is closed right after the fields are filled instead of being handed to the
		// activity to manage.
		c.close();
	}
	
	private void initButtons()
	{
		getView().findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		
		getView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				cancel(v);
			}
		});
	}
	
	
	/**
	 * Reads the five fields as plain text, so an empty field becomes an empty string. The keys are
	 * the user table column names shared by insert and update.
	 */
	public ContentValues getValues()
	{
		String allergies = ((EditText)getView().findViewById(R.id.allergies)).getText().toString();
		String conditions = ((EditText)getView().findViewById(R.id.conditions)).getText().toString();
		String note = ((EditText)getView().findViewById(R.id.note)).getText().toString();
		String name = ((EditText)getView().findViewById(R.id.name)).getText().toString();
		String insurance = ((EditText)getView().findViewById(R.id.insurance)).getText().toString();
		
		ContentValues initialValues = new ContentValues();

		initialValues.put("allergies", allergies);
		initialValues.put("conditions", conditions);
		initialValues.put("note", note);
		initialValues.put("name", name);
		initialValues.put("insurance", insurance);
		
		return initialValues;
	}
	
	public void save(View view)
	{
		// Retrieve values from fields
		ContentValues initialValues = getValues();

		// for activities coming from intent of inserting
		if(getActivity().getIntent().getAction().equals(Intent.ACTION_INSERT))
		{
			// Save data
			Globo.DB.insert("user", null, initialValues);
		}
		// for activities coming from intent of editing
		else if(getActivity().getIntent().getAction().equals(Intent.ACTION_EDIT))
		{
			// Get id from intent
			long id = getActivity().getIntent().getLongExtra("id", 0);
			// Only the row whose _id matches the extra changes. An action that is neither insert
			// nor edit writes nothing but still finishes.
			Globo.DB.update("user", initialValues, "_id = "+id, null);
		}
		
		// Finishing the host activity removes this fragment along with it.
		getActivity().finish();
	}
	
	public void cancel(View view)
	{
		getActivity().finish();
	}
	
	
	
	
}
