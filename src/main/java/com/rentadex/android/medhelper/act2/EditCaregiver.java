/*
 * Builds the KeyProvider for the profile in the "profileid" extra, 0 when the extra is absent, and
 * makes a FragEditCaregiver holding it the whole content; commitNow puts the fragment in place
 * before onCreate returns.
 */
package com.rentadex.android.medhelper.act2;

import android.os.Bundle;

import com.rentadex.android.medhelper.act.BaseActFrag;
import com.rentadex.android.medhelper.export.KeyProvider;
import com.rentadex.android.medhelper.frag.FragEditCaregiver;

/**
 * Hosts FragEditCaregiver for the profile in the "profileid" extra.
 */
public class EditCaregiver extends BaseActFrag {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced at once on every creation, before a fragment restored after a rotation, which
		// has no kp, gets its view.
		KeyProvider kp = new KeyProvider(this, getIntent().getLongExtra("profileid", 0));
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, FragEditCaregiver.newInstance(kp)).commitNow();
	}

}
