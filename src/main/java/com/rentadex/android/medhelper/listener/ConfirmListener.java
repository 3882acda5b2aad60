/*
 * FragConfirm calls it on its target fragment when OK is pressed.
 */
package com.rentadex.android.medhelper.listener;

/**
 * Told when the user confirms the FragConfirm dialog shown with the given tag.
 */
public interface ConfirmListener {
	void onConfirm(String tag);
}
