/*
 * Displays one row of the user table, chosen by the "id" extra of the hosting activity's intent,
 * and offers edit and delete actions. onResume re-reads the row and fills five text fields, hiding
 * the wrapper of each empty one. If the row is gone, the activity is finished instead. Delete goes
 * through a FragConfirm dialog whose onConfirm callback removes the profile with DeleteRoutine and
 * closes the activity.
 */
package com.rentadex.android.medhelper.frag;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.act2.EditMyInfo;
import com.rentadex.android.medhelper.db.DeleteRoutine;
import com.rentadex.android.medhelper.dialog.FragConfirm;
import com.rentadex.android.medhelper.listener.ConfirmListener;
import com.rentadex.android.medhelper.lite.R;
import com.rentadex.android.profile.ProfileUtil;

public class FragViewMyInfo extends Fragment implements ConfirmListener {
	private String allergies, conditions, note, name, insurance;
	/**
	 * Row id taken from the intent, 0 when the extra is missing; it is also passed on to
	 * EditMyInfo and DeleteRoutine.
	 */
	private long recordId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_view_myinfo, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initActionButtons();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the row on every resume, so edits saved in EditMyInfo appear when the user
		// returns.
		initValues();
		// A record that does not exist has finished the activity, and there is nothing to show.
		if (getActivity().isFinishing())
			return;
		initViews();
		setVisibility();
	}

	private void initValues() {
		recordId = getActivity().getIntent().getLongExtra("id", 0);
		// The id is a long, so concatenating it yields a plain numeric literal; only the first
		// matching row is read.
		String sql = "Select allergies, conditions, note, name, insurance from user where _id ="
				+ recordId;
		Cursor cursor = Globo.DB.rawQuery(sql, null);
		// With no matching row, for example after the record was deleted, the activity is finished
		// and the fields keep their earlier values.
		if (!cursor.moveToFirst()) {
			getActivity().finish();
		} else {
			allergies = cursor.getString(0);
			conditions = cursor.getString(1);
			note = cursor.getString(2);
			name = cursor.getString(3);
			insurance = cursor.getString(4);
		}
		cursor.close();
	}

	private void initViews() {
		((TextView) getView().findViewById(R.id.allergies)).setText(allergies);
		((TextView) getView().findViewById(R.id.conditions)).setText(conditions);
		((TextView) getView().findViewById(R.id.note)).setText(note);
		((TextView) getView().findViewById(R.id.name)).setText(name);
		((TextView) getView().findViewById(R.id.insurance)).setText(insurance);
	}

	private void setVisibility() {
		View v = getView().findViewById(R.id.button_action_delete);
		// Delete is offered only when profiles are enabled.
		if (ProfileUtil.profileenabled) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}

		ViewGroup vg = (ViewGroup) getView().findViewById(R.id.wrap_allergies);
		// An empty value hides its whole labelled wrapper instead of leaving a blank entry; for
		// example, an empty note hides wrap_note.
		if (allergies.length() == 0) {
			vg.setVisibility(View.GONE);
		} else {
			vg.setVisibility(View.VISIBLE);
		}

		vg = (ViewGroup) getView().findViewById(R.id.wrap_conditions);
		if (conditions.length() == 0) {
			vg.setVisibility(View.GONE);
		} else {
			vg.setVisibility(View.VISIBLE);
		}

		vg = (ViewGroup) getView().findViewById(R.id.wrap_note);
		if (note.length() == 0) {
			vg.setVisibility(View.GONE);
		} else {
			vg.setVisibility(View.VISIBLE);
		}

		vg = (ViewGroup) getView().findViewById(R.id.wrap_name);
		if (name.length() == 0) {
			vg.setVisibility(View.GONE);
		} else {
			vg.setVisibility(View.VISIBLE);
		}

		vg = (ViewGroup) getView().findViewById(R.id.wrap_insurance);
		if (insurance.length() == 0) {
			vg.setVisibility(View.GONE);
		} else {
			vg.setVisibility(View.VISIBLE);
		}

	}

	private void initActionButtons() {
		getView().findViewById(R.id.button_action_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickActionDelete();
					}
				});

		getView().findViewById(R.id.button_action_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickActionEdit();
					}
				});
	}

	public void clickActionDelete() {
		Bundle b = new Bundle();
		b.putString("message",
				"This will also delete associated prescriptions, notes and appointments.");
		FragConfirm dialog = FragConfirm.newInstance(b);
		dialog.setTargetFragment(this, 0);
		// onConfirm does not check the tag, because this is the only confirm dialog this fragment
		// opens.
		dialog.show(getFragmentManager(), "deleterecord");
	}

	/**
	 * Finishes the activity after deleting, since the displayed record no longer exists.
	 */
	protected void deleteRecord() {
		DeleteRoutine.deleteProfile(recordId);
		getActivity().finish();
	}

	public void clickActionEdit() {
		Intent i = new Intent(getActivity(), EditMyInfo.class);
		i.setAction(Intent.ACTION_EDIT);
		i.putExtra("id", recordId);
		startActivity(i);
	}

	public void onConfirm(String tag) {
		deleteRecord();
	}

}
