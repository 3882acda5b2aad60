/*
 * Builds an OK/Cancel dialog from its arguments' "message"; OK casts the target fragment to
 * ConfirmListener and passes this dialog's tag, so one listener can tell several confirmations
 * apart. Cancel only dismisses.
 */
package com.rentadex.android.medhelper.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.rentadex.android.medhelper.listener.ConfirmListener;

/**
 * Asks to confirm the bundle's "message"; OK tells the target fragment, a ConfirmListener, with
 * this dialog's tag.
 */
public class FragConfirm extends DialogFragment {

	public static FragConfirm newInstance(Bundle message) {
		FragConfirm frag = new FragConfirm();
		frag.setArguments(message);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					// The target must be set with setTargetFragment and implement ConfirmListener,
					// or this throws on OK.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ConfirmListener) getTargetFragment()).onConfirm(getTag());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
