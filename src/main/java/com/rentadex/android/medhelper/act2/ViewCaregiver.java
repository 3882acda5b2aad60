/*
 * Opens from Home's caregiver button and shows the act2_view_caregiver layout inside a
 * FragmentActivity, so that layout may hold support fragments.
 */
package com.rentadex.android.medhelper.act2;

import android.os.Bundle;

import com.rentadex.android.medhelper.act.BaseActFrag;
import com.rentadex.android.medhelper.lite.R;

/**
 * Only sets its layout and has no logic of its own.
 */
public class ViewCaregiver extends BaseActFrag {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act2_view_caregiver);
	}

}
