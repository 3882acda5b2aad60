/*
 * Opens the preferences file named for the profile, e.g. "caregiver_3" for profile 3, and loads
 * its fields; when either key is missing it makes a new pair and commits it at once. Callers
 * change the public fields and call save to write all four back.
 */
package com.rentadex.android.medhelper.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.rentadex.android.medhelper.Globo;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The caregiver settings of one profile, kept in that profile's own SharedPreferences: the
 * nickname, the automatic reporting flag and the key pair of its online account. The keys are made
 * and saved on first use.
 */
public class KeyProvider {
	private static final SecureRandom random = new SecureRandom();
	public String name;
	public String publickey;
	public String privatekey;
	public boolean automaticreporting;
	private SharedPreferences prefs;

	public KeyProvider(Context context, long profileid) {
		prefs = context.getSharedPreferences("caregiver_" + profileid, Context.MODE_PRIVATE);
		// The saved nickname wins; otherwise it is the profile's user name, or '' when that row is
		// missing. The database is queried either way.
		name = prefs.getString("name", getProfileName(profileid));
		automaticreporting = prefs.getBoolean("automaticreporting", false);
		publickey = prefs.getString("publickey", null);
		privatekey = prefs.getString("privatekey", null);
		if (publickey == null || privatekey == null) {
			publickey = newPublicKey();
			privatekey = newPrivateKey();
			prefs.edit().putString("publickey", publickey).putString("privatekey", privatekey).commit();
		}
	}

	private static String getProfileName(long profileid) {
		Cursor c = Globo.DB.rawQuery("select name from user where _id = ?",
				new String[] { String.valueOf(profileid) });
		String name = c.moveToFirst() ? c.getString(0) : "";
		c.close();
		return name;
	}

	public void save() {
		prefs.edit().putString("name", name).putBoolean("automaticreporting", automaticreporting)
				.putString("publickey", publickey).putString("privatekey", privatekey).commit();
	}

	/**
	 * Shared in the report link.
	 */
	public static String newPublicKey() {
		// 80 random bits, uniform from 0 to 2^80 - 1, written in base 36: at most 16 characters,
		// fewer when the high digits are zero.
		return new BigInteger(80, random).toString(36);
	}

	/**
	 * Sent only in POST bodies to the report server.
	 */
	public static String newPrivateKey() {
		// 160 random bits give at most 31 base 36 characters.
		return new BigInteger(160, random).toString(36);
	}
}
