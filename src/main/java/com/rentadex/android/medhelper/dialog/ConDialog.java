/*
 * Builds an OK/Cancel dialog once and, through prepareDialogConfirm, sets its title and message
 * from a Bundle each time it is shown; OK goes to the caller's listener and Cancel only closes it.
 */
package com.rentadex.android.medhelper.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Confirmation dialogs of the Activity managed dialog kind: created once, their text set on each
 * showing.
 */
public class ConDialog {

	public static Dialog getDialogConfirm(Context context, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context)
				.setTitle("")
				.setMessage("")
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	/**
	 * Shows the bundle's "title" and "message".
	 */
	public static void prepareDialogConfirm(Dialog dialog, Bundle data) {
		AlertDialog ad = (AlertDialog) dialog;
		// Reads the bundle on every showing, so one dialog object serves differing confirmations.
		ad.setTitle(data.getString("title"));
		ad.setMessage(data.getString("message"));
	}
}
