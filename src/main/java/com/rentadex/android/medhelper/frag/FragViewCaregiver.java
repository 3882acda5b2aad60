/*
 * Shows the online-reporting status and public passkey for the selected profile, and runs three
 * network jobs for that profile: uploading reports, deleting the online account and replacing the
 * key pair. Button clicks either open an email or confirm dialog, or go straight to a progress
 * dialog and a loader. The dialog callbacks onEmailSet and onConfirm continue the flow. Each job
 * runs in WebLoader on a background thread, keyed by one of the LOAD_ ids, and returns a message
 * string. onLoadFinished shows that message as a toast after refreshing the displayed keys.
 * Because the instance is retained, profileid and kp survive view recreation, and onCreateView
 * reattaches a loader that is still running.
 */
package com.rentadex.android.medhelper.frag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentadex.android.medhelper.D;
import com.rentadex.android.medhelper.Globo;
import com.rentadex.android.medhelper.act2.EditCaregiver;
import com.rentadex.android.medhelper.adapter.SpinnerAdapterUtil;
import com.rentadex.android.medhelper.calendar.AsyncLoader;
import com.rentadex.android.medhelper.db.SearchCursor;
import com.rentadex.android.medhelper.dialog.FragConfirm;
import com.rentadex.android.medhelper.dialog.FragEmail;
import com.rentadex.android.medhelper.dialog.FragProgress;
import com.rentadex.android.medhelper.export.ExportCaregiver;
import com.rentadex.android.medhelper.export.KeyProvider;
import com.rentadex.android.medhelper.export.SM;
import com.rentadex.android.medhelper.listener.ConfirmListener;
import com.rentadex.android.medhelper.listener.OnEmailSetListener;
import com.rentadex.android.medhelper.lite.R;
import com.rentadex.android.profile.ProfileUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class FragViewCaregiver extends Fragment implements
		LoaderManager.LoaderCallbacks<String>, OnEmailSetListener,ConfirmListener {
	/**
	 * Loader ids, also passed to WebLoader as the action that selects which job loadInBackground
	 * runs.
	 */
	public static final int LOAD_CHANGEKEYS = 1;
	public static final int LOAD_DELETEACCOUNT = 2;
	public static final int LOAD_REPORTS = 3;
	/**
	 * Keys and settings of the current profile, rebuilt by initValues; onEmailSet reads the public
	 * key and name from it, so initValues must have run first.
	 */
	KeyProvider kp;
	/**
	 * Profile whose keys are shown and sent with each job; set once by initProfile, then changed
	 * through the spinner.
	 */
	private long profileid;

	/**
	 * Guards initProfile so a retained instance keeps the profile picked in the spinner instead of
	 * resetting to the first profile when the view is recreated.
	 */
	private boolean initialized = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps fields and loaders across configuration changes, which the initialized flag and
		// the loader reattachment below rely on.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.frag_view_caregiver, container,
				false);
		LoaderManager lm = getLoaderManager();
		// Reattaches to a job still running after the view is recreated, so its result reaches
		// this fragment. Only the first live id in the order LOAD_CHANGEKEYS, LOAD_DELETEACCOUNT,
		// LOAD_REPORTS is reattached. No args are needed because an existing loader is reused and
		// onCreateLoader is not called.
		if (lm.getLoader(LOAD_CHANGEKEYS) != null) {
			lm.initLoader(LOAD_CHANGEKEYS, null, this);
		} else if (lm.getLoader(LOAD_DELETEACCOUNT) != null) {
			lm.initLoader(LOAD_DELETEACCOUNT, null, this);
		} else if (lm.getLoader(LOAD_REPORTS) != null) {
			lm.initLoader(LOAD_REPORTS, null, this);
		}

		return view;
	}

	private void initProfile(Bundle savedInstanceState) {
		if (!initialized) {
			profileid = ProfileUtil.getFirstProfile();
			initialized = true;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initProfile(savedInstanceState);
		initButtons();
	}

	private void initSpinner() {
		D.D("init spinner");
		ViewGroup spinner_wrapper = (ViewGroup) getView().findViewById(
				R.id.wrap_profile);
		Spinner profile_spinner = (Spinner) getView().findViewById(
				R.id.profile);
		// Stops the spinner from restoring its own selection, because the selection is set from
		// profileid further down instead.
		profile_spinner.setSaveEnabled(false);

		if (ProfileUtil.profileenabled) {
			spinner_wrapper.setVisibility(View.VISIBLE);
			profile_spinner.setAdapter(SpinnerAdapterUtil.getProfileAdapter(
					getActivity(), false));
			profile_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parentView,
								View selectedItemView, int position, long id) {
							setProfile(id);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parentView) {
						}

					});

			// Maps the profile id to its row in the adapter's cursor so the spinner opens on the
			// current profile rather than on the first row.
			Cursor spinner_cursor = ((SimpleCursorAdapter) profile_spinner
					.getAdapter()).getCursor();
			int position = SearchCursor.getPosition(spinner_cursor, profileid);
			profile_spinner.setSelection(position);

		} else {
			spinner_wrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * Switching profile rebuilds kp and the shown texts for the new id.
	 */
	private void setProfile(long id) {
		profileid = id;
		initValues();
	}

	private void initButtons() {

		getView().findViewById(R.id.btn_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickActionEdit();
					}
				});

		getView().findViewById(R.id.btn_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickShare();
					}
				});

		getView().findViewById(R.id.btn_upload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickUpload();
					}
				});

		getView().findViewById(R.id.deleteonline).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickDeleteOnline();
					}
				});

		getView().findViewById(R.id.changekeys).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickChangePass();
					}
				});
	}

	private void clickActionEdit() {
		Intent i = new Intent(getActivity(), EditCaregiver.class);
		i.setAction(Intent.ACTION_EDIT);
		i.putExtra("profileid", profileid);
		startActivity(i);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both run on every resume, so the profile list and key values are re-read each time the
		// fragment returns to the foreground.
		initSpinner();
		initValues();
	}

	public void initValues() {
		D.D("Initializing User : " + profileid);
		TextView onlinereporting = (TextView) getView().findViewById(
				R.id.automaticreporting);
		TextView passkey = (TextView) getView().findViewById(R.id.passkey);

		// A fresh KeyProvider is built for profileid on each call; after a successful key change,
		// this is how the new public key reaches the screen.
		kp = new KeyProvider(getActivity(), profileid);
		if (kp.automaticreporting) {
			onlinereporting.setText("Activated");
		} else {
			onlinereporting.setText("Disabled");
		}
		passkey.setText(kp.publickey);
	}

	public void clickShare() {
		Bundle b = new Bundle();
		b.putString("title", "Email:");
		// Prefills the dialog with the last address stored by saveEmail, or with an empty string
		// the first time.
		b.putString("email", getEmail());
		FragEmail frag = FragEmail.newInstance(b);
		// The target fragment links the dialog back to this fragment, which receives the entered
		// address in onEmailSet.
		frag.setTargetFragment(this, 0);
		frag.show(getFragmentManager(), "emaildialog");
	}

	private String getEmail() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("caregiver_email", "");
	}

	public void saveEmail(String email) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// commit writes synchronously, so the address is stored before the share chooser opens.
		settings.edit().putString("caregiver_email", email).commit();
	}

	public void clickUpload() {

		showProgress("Uploading Reports...");
		Bundle args = new Bundle();
		args.putLong("profileid", profileid);
		// The old loader is destroyed first. Otherwise initLoader would reuse an existing
		// LOAD_REPORTS loader and ignore the new args. The same pattern is used for the other two
		// jobs.
		getLoaderManager().destroyLoader(LOAD_REPORTS);
		getLoaderManager().initLoader(LOAD_REPORTS, args, this);

	}

	@Override
	public void onEmailSet(String email) {
		saveEmail(email);

		String url = "http://reports.example/view/" + kp.publickey;

		Intent ei = new Intent(Intent.ACTION_SEND);
		ei.setType("text/plain");
		ei.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		ei.putExtra(Intent.EXTRA_SUBJECT, "Med Helper Online Reports - "
				+ kp.name);
		ei.putExtra(Intent.EXTRA_TEXT, url);

		getActivity().startActivity(Intent.createChooser(ei, "Sending Report Link"));

	}

	public void clickDeleteOnline() {
		Bundle b = new Bundle();
		b.putString("message", "Delete account?");
		FragConfirm dialog = FragConfirm.newInstance(b);
		// The tag given to show is what onConfirm receives, and it decides which job starts.
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "deleteaccount");
	}

	public void clickChangePass() {
		Bundle b = new Bundle();
		b.putString("message", "Change Passkeys?");
		FragConfirm dialog = FragConfirm.newInstance(b);
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "changepass");
	}

	public void backDeleteAccount() {
		showProgress("Purging online data...");
		Bundle args = new Bundle();
		args.putLong("profileid", profileid);
		getLoaderManager().destroyLoader(LOAD_DELETEACCOUNT);
		getLoaderManager().initLoader(LOAD_DELETEACCOUNT, args, this);

	}

	/**
	 * Runs on the loader thread. Posts the profile's private key to the server's delete endpoint
	 * and maps the HTTP status to a user message: 200 gives AccountDeleted, 410 gives
	 * AccountNotFound, and anything else gives ServerError. The local keys are left as they are.
	 */
	public static String deleteAccount(Context ctx, long profileid) {

		KeyProvider kp = new KeyProvider(ctx, profileid);

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Globo.reportserver + "delete");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("privatekey", kp.privatekey));

		// Starts at 500, so any exception while encoding or sending leads to the default branch;
		// for example, a network failure returns SM.ServerError.
		int statuscode = 500;

		try {
			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine() != null) {
				statuscode = response.getStatusLine().getStatusCode();
			} else {
				throw new IllegalStateException("no status from request");
			}

		} catch (Exception e) {
			
		}

		String message;
		switch (statuscode) {
		case 200:
			message = SM.AccountDeleted;
			break;
		case 410:
			message = SM.AccountNotFound;
			break;
		default:
			message = SM.ServerError;
			break;
		}
		return message;
	}

	public void backChangePass() {
		showProgress("Changing Keys...");
		Bundle args = new Bundle();
		args.putLong("profileid", profileid);
		getLoaderManager().destroyLoader(LOAD_CHANGEKEYS);
		getLoaderManager().initLoader(LOAD_CHANGEKEYS, args, this);
	}
	/**
	 * Generates a new key pair locally and sends it, together with the current pair, to the
	 * changekeys endpoint. Only a 200 reply copies the new pair into kp and saves it. On 410 or
	 * any error, the stored pair is left unchanged and the generated keys are dropped.
	 */
	public static String changePass(Context ctx, long profileid) {

		KeyProvider kp = new KeyProvider(ctx, profileid);
		String newPublicKey = KeyProvider.newPublicKey();
		String newPrivateKey = KeyProvider.newPrivateKey();

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Globo.reportserver + "changekeys");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("privatekey", kp.privatekey));
		nvps.add(new BasicNameValuePair("publickey", kp.publickey));
		nvps.add(new BasicNameValuePair("newprivatekey", newPrivateKey));
		nvps.add(new BasicNameValuePair("newpublickey", newPublicKey));

		// Same default as in deleteAccount: a failed request falls through to ServerError.
		int statuscode = 500;

		try {

			httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine() != null) {
				statuscode = response.getStatusLine().getStatusCode();
			} else {
				throw new IllegalStateException("no status from request");
			}

		} catch (Exception e) {

		}

		String message;
		switch (statuscode) {
		case 200:
			message = SM.KeysChanged;
			kp.privatekey = newPrivateKey;
			kp.publickey = newPublicKey;
			kp.save();
			break;
		case 410:
			message = SM.AccountNotFound;
			break;
		default:
			message = SM.ServerError;
			break;
		}
		return message;

	}

	/**
	 * Called back by FragConfirm with the tag passed to show; any tag other than the two handled
	 * here does nothing.
	 */
	public void onConfirm(String tag) {
		if (tag.equals("deleteaccount")) {
			backDeleteAccount();
		} else if (tag.equals("changepass")) {
			backChangePass();
		}
	}

	
	
	// === Loader
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// The upload, delete and key-change paths all put profileid in args. The reattach path in
		// onCreateView passes null only for loaders that already exist, so this method is not
		// called then.
		long profileid = args.getLong("profileid");
		return new WebLoader(getActivity(), id,profileid);
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String message) {
		// Refreshes kp and the views first so a key change is visible. Then destroys the loader so
		// that onCreateView will not reattach to a finished job and deliver its result again.
		initValues();
		dismissProgress();
		LoaderManager lm = getLoaderManager();
		lm.destroyLoader(loader.getId());
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoaderReset(Loader<String> arg0) {
		// Closes any progress dialog when the loader is discarded without delivering a result.
		dismissProgress();
	}

	public void showProgress(String message) {
		FragProgress dialog = FragProgress.newInstance(message);
		dialog.show(getFragmentManager(), "progressdialog");
	}

	public void dismissProgress() {
		Log.e("LOader", " Dismiss Progress ");
		// Looked up by the same tag that showProgress uses; the lookup is null when no such dialog
		// is attached.
		FragProgress dialog = (FragProgress) getFragmentManager()
				.findFragmentByTag("progressdialog");
		if (dialog != null) {
			dialog.getDialog().dismiss();
		}
	}

	/**
	 * Runs the one job chosen by action on a background thread and returns its message; the
	 * profile id is copied in at construction, so the job does not read the fragment's field.
	 */
	public static class WebLoader extends AsyncLoader<String> {
		public int action;
        public long profileid;
        public  Context ctx;
		
        public WebLoader(Context context, int action, long profileid) {
            super(context);
            this.action = action;
            this.profileid = profileid;
            // Keeps the application context, so a job that outlives the activity holds no
            // reference to it.
            this.ctx = context.getApplicationContext();
        }

        @Override
        public String loadInBackground() {
        	// An action outside the three LOAD_ ids returns this empty string.
        	String message = "";
        	switch(action){
        	case LOAD_DELETEACCOUNT:
        		message= FragViewCaregiver.deleteAccount(ctx, profileid);
        		break;
        	case LOAD_CHANGEKEYS:
        		message= FragViewCaregiver.changePass(ctx, profileid);
        		break;
        	case LOAD_REPORTS:
                try {
                    D.D("profileid: " + profileid);
                    ExportCaregiver ec = new ExportCaregiver(ctx, profileid);
                    message = ec.startReports();
                } catch (Exception e) {
                    e.printStackTrace();
                    message ="Export Error";
                }
                break;

        	}
        	return message; 
        }
    }
	
	
	
	
}
