/*
 * FragEmail calls it on its target fragment with the unchecked text.
 */
package com.rentadex.android.medhelper.listener;

/**
 * Told the address entered in the FragEmail dialog when the user presses OK.
 */
public interface OnEmailSetListener {
	void onEmailSet(String email);
}
