/*
 * Builds a text report from the profile's user row and the whole medication table, then posts it
 * with the profile's keys and nickname from KeyProvider as a UTF-8 form to the upload path of
 * Globo.reportserver. startReports blocks until the server answers or the request fails and turns
 * the outcome into one SM message.
 */
package com.rentadex.android.medhelper.export;

import android.content.Context;
import android.database.Cursor;

import com.rentadex.android.medhelper.Globo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Uploads a plain-text report of one profile and the medications to the report server, under the
 * profile's keys and caregiver nickname. Blocks on the network, so it runs on a loader's thread.
 */
public class ExportCaregiver {
	private Context context;
	private long profileid;

	public ExportCaregiver(Context context, long profileid) {
		this.context = context;
		this.profileid = profileid;
	}

	/**
	 * Returns SM.ReportsUploaded on status 200, SM.ServerError otherwise.
	 */
	public String startReports() {
		// Creating the KeyProvider also makes and saves the profile's keys if it has none yet, so
		// even the first upload sends a saved pair.
		KeyProvider kp = new KeyProvider(context, profileid);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Globo.reportserver + "upload");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("privatekey", kp.privatekey));
		nvps.add(new BasicNameValuePair("publickey", kp.publickey));
		nvps.add(new BasicNameValuePair("name", kp.name));
		nvps.add(new BasicNameValuePair("report", getReport()));

		// Starts at 500, so an exception while encoding or sending leaves a non-200 code and the
		// method returns ServerError.
		int statuscode = 500;

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			statuscode = response.getStatusLine().getStatusCode();
		} catch (Exception e) {

		}

		// Only exactly 200 counts as success; any other code, such as 201 or 404, returns
		// ServerError.
		if (statuscode == 200) {
			return SM.ReportsUploaded;
		}
		return SM.ServerError;
	}

	private String getReport() {
		StringBuilder sb = new StringBuilder();
		Cursor c = Globo.DB.rawQuery(
				"select name, allergies, conditions, note, insurance from user where _id = ?",
				new String[] { String.valueOf(profileid) });
		// A missing profile leaves out the personal block, and the report starts with the
		// medication heading.
		if (c.moveToFirst()) {
			sb.append("Name: ").append(c.getString(0)).append("\n");
			sb.append("Allergies: ").append(c.getString(1)).append("\n");
			sb.append("Conditions: ").append(c.getString(2)).append("\n");
			sb.append("Note: ").append(c.getString(3)).append("\n");
			sb.append("Insurance: ").append(c.getString(4)).append("\n");
		}
		c.close();

		sb.append("\nMedications\n");
		// Medications have no userid, so every profile's report lists the whole table, ordered by
		// name.
		c = Globo.DB.rawQuery("select name, sideeffects, reactions, takewith from medication order by name", null);
		while (c.moveToNext()) {
			sb.append("\n").append(c.getString(0)).append("\n");
			sb.append("Side effects: ").append(c.getString(1)).append("\n");
			sb.append("Reactions: ").append(c.getString(2)).append("\n");
			sb.append("Take with: ").append(c.getString(3)).append("\n");
		}
		c.close();
		return sb.toString();
	}
}
