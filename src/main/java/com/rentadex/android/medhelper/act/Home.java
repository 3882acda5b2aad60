/*
 * Launcher screen: each click method starts one other screen, and the My Info button chooses
 * between viewing the first profile and adding a new one.
 */
package com.rentadex.android.medhelper.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentadex.android.medhelper.act2.EditMyInfo;
import com.rentadex.android.medhelper.act2.ViewCaregiver;
import com.rentadex.android.medhelper.act2.ViewMyInfo;
import com.rentadex.android.medhelper.lite.R;
import com.rentadex.android.profile.ProfileUtil;

/**
 * The launcher: one button for each part of the app.
 */
public class Home extends TemplateActionBar {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
	}

	public void clickMedications(View v) {
		startActivity(new Intent(this, ListMedication.class));
	}

	public void clickRxcard(View v) {
		startActivity(new Intent(this, ViewRxcard.class));
	}

	/**
	 * Shows the first profile, or the form to add one while there is none.
	 */
	public void clickMyInfo(View v) {
		long id = ProfileUtil.getFirstProfile();
		Intent i;
		// getFirstProfile returning 0 means there is no profile yet, so the edit screen opens with
		// ACTION_INSERT to create one instead of viewing a missing record.
		if (id == 0) {
			i = new Intent(this, EditMyInfo.class);
			i.setAction(Intent.ACTION_INSERT);
		} else {
			i = new Intent(this, ViewMyInfo.class);
			i.putExtra("id", id);
		}
		startActivity(i);
	}

	public void clickCaregiver(View v) {
		startActivity(new Intent(this, ViewCaregiver.class));
	}
}
