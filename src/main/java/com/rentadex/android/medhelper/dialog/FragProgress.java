/*
 * An indeterminate spinner whose text travels in the arguments, so a recreated fragment shows the
 * same message; closing it is left to whoever shows it.
 */
package com.rentadex.android.medhelper.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress dialog with the given message, shown while a job runs.
 */
public class FragProgress extends DialogFragment {

	public static FragProgress newInstance(String message) {
		FragProgress frag = new FragProgress();
		Bundle args = new Bundle();
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getArguments().getString("message"));
		return dialog;
	}
}
