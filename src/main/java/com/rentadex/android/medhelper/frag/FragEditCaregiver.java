/*
 * Fragment form that edits a KeyProvider's automatic-reporting flag and nickname. The provider
 * arrives through newInstance and is shown in the form once the view exists. On save the form
 * values are written back and kp.save is called. Either button finishes the host activity.
 */
package com.rentadex.android.medhelper.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentadex.android.medhelper.export.KeyProvider;
import com.rentadex.android.medhelper.lite.R;

public class FragEditCaregiver extends Fragment{
	
	/**
	 * Set only by newInstance. save writes the form values into this same object before calling
	 * its save method.
	 */
	KeyProvider kp;
	
	public static FragEditCaregiver newInstance(KeyProvider kp) {
		FragEditCaregiver frag = new FragEditCaregiver();
		frag.kp = kp;
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_edit_caregiver, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both helpers call getView, which returns the inflated view from this point on. That is
		// why filling the form and wiring the buttons happen here rather than in onCreateView.
		initEdit();
		initActionButtons();
	}
	
	private void initActionButtons()
	{
		getView().findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		getView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
	
	// init the edit screen
	private void initEdit()
	{
		CheckBox automaticreporting = ((CheckBox)getView().findViewById(R.id.automaticreporting));
		TextView nickname = ((TextView)getView().findViewById(R.id.nickname));
		
		
		automaticreporting.setChecked(kp.automaticreporting);
		nickname.setText(kp.name);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	
	// get new data from form and save
	public void save()
	{
		CheckBox automaticreporting = ((CheckBox)getView().findViewById(R.id.automaticreporting));
		TextView nickname = ((TextView)getView().findViewById(R.id.nickname));

		kp.automaticreporting = automaticreporting.isChecked();
		// Both fields are copied into kp before kp.save, so the provider holds the new values when
		// it persists them.
		kp.name = nickname.getText().toString();
		
		kp.save();
		// Finishing the host activity also closes this fragment; nothing is returned to the
		// caller.
		getActivity().finish();
	}
	
	public void cancel()
	{
		getActivity().finish();
	}
	
	
}
