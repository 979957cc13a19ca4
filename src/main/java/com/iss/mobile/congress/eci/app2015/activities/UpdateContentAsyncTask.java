/*
 * Downloads fresh congress content in the background and, on success, opens MainActivity in a new
 * task. For the task's run it replaces the host's version-check dialog with a download dialog and
 * flags ApplicationSingleton as updating. doInBackground does all database work inside one
 * RequestHelper transaction: congress, database preparation, map, programme, banners, then
 * sponsors, sessions and each session's presentations. A null list from any fetch stores the
 * helper's error on the activity and returns false before the transaction is marked successful.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.RequestHelper;
import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;

import java.util.ArrayList;
import java.util.List;

public class UpdateContentAsyncTask extends
		AsyncTask<String, Integer, Boolean> {
	private AbstractListActivity activity;
	private static final String TAG = "InitApplicationAsyncTask";
	/**
	 * Content version supplied by the caller, passed unchanged to getCongress.
	 */
	private String contentVersion;

	protected ProgressDialog progressDialog;
	
	public UpdateContentAsyncTask(AbstractListActivity activity, String contentVersion) {
		this.activity = activity;
		this.contentVersion = contentVersion;
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, "onPreExecute");
		// VERSION_CHECK is replaced by DOWNLOAD_PROGRESS for the length of the update.
		activity.removeDialog(AbstractListActivity.VERSION_CHECK);
		activity.showDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
		ApplicationSingleton.getInstance().setUpdating(true);
	}

	@Override
	protected void onPostExecute(Boolean success) {
		Log.d(TAG, "onPostExecute");
		ApplicationSingleton.getInstance().setUpdating(false);
		activity.removeDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
		
		// A false result shows ERROR_DIALOG and sets startNextActivityOnError. An exception in
		// doInBackground is not turned into false.
		if (!success) {
			activity.showDialog(AbstractListActivity.ERROR_DIALOG);
			AbstractListActivity.startNextActivityOnError = true;
		} else {
			Intent mainActivitIntent = new Intent(
					CongressApplication.getAppContext(), MainActivity.class);
			mainActivitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(mainActivitIntent);
		}
	}

	@Override
	protected void onCancelled() {
		Log.d(TAG, "onCancelled");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		RequestHelper helper = new RequestHelper(activity);
		try {
			// Opened first so every write below joins one transaction, which
			// closeDatabaseAndEndTransaction in finally ends whether or not
			// setTransactionSuccessful was reached.
			helper.openDatabaseAndStartTransaction();
			
			Congress congress = helper.getCongress(Constants.CONGRESS_ID,
					contentVersion);
			Log.d(TAG, "doInBackground congress=" + congress);

			// Null when no AuthId was saved; passed unchanged to the fetches below.
			String authId = PreferenceManager.getDefaultSharedPreferences(
					activity).getString("AuthId", null);

			helper.prepareDBForUpdate();
			
			helper.mapDownload();
			
			helper.programDownload();
			
			helper.downloadBanners();
			
			List<Sponsor> sponsorList = helper.getSponsors(authId, congress
					.getId().toString());
			// Only the null check matters here: null means the fetch failed, and returning false
			// skips setTransactionSuccessful.
			if (sponsorList == null) {
				activity.errorMessage = helper.getError();
				return false;
			}

			List<Session> sessionList = new ArrayList<Session>();

			List<Session> tempList = helper.getSessions(authId, congress
					.getId().toString());
			if (tempList == null) {
				activity.errorMessage = helper.getError();
				return false;
			}
			sessionList.addAll(tempList);

			Log.d(TAG, "doInBackground sessionList=" + sessionList);

			// Presentations are fetched session by session, and the first failure stops the whole
			// update.
			for (Session session : sessionList) {
				List<Presentation> presentationList = helper.getPresentations(
						authId, session.getId().toString());

				if (presentationList == null) {
					activity.errorMessage = helper.getError();
					return false;
				}
			}
			
			helper.deleteNotesForPresentation();

			// Reached only when every fetch succeeded; each early return of false skips it.
			helper.setTransactionSuccessful();
		} finally {
			helper.closeDatabaseAndEndTransaction();
		}
		return true;
	}
}
