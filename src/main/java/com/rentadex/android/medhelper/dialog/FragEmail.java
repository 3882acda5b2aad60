/*
 * Shows an email-type text field prefilled from the arguments under the arguments' title; OK casts
 * the target fragment to OnEmailSetListener and passes the field's text, and Cancel only
 * dismisses.
 */
package com.rentadex.android.medhelper.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;

import com.rentadex.android.medhelper.listener.OnEmailSetListener;

/**
 * Asks for an email address: titled with the bundle's "title", the field filled with its "email";
 * OK tells the target fragment, an OnEmailSetListener, the text entered.
 */
public class FragEmail extends DialogFragment {

	public static FragEmail newInstance(Bundle args) {
		FragEmail frag = new FragEmail();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// final so the OK listener can read the field when pressed; the text goes out unchecked,
		// empty included.
		final EditText email = new EditText(getActivity());
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		email.setText(getArguments().getString("email"));
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString("title"))
				.setView(email)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					// Needs a target fragment set with setTargetFragment that implements
					// OnEmailSetListener, or OK throws.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((OnEmailSetListener) getTargetFragment()).onEmailSet(email.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
