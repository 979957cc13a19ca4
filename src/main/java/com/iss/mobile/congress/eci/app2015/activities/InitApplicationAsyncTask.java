/*
 * Registers the app with the server in the background. doInBackground sends the device's
 * ANDROID_ID through RequestHelper, stores the returned auth id under "AuthId" in the default
 * shared preferences, and then downloads banners. The owning AbstractListActivity shows
 * PROGRESS_DIALOG before the work and removes it afterwards. On failure the task shows
 * ERROR_DIALOG, removes the installation id and sets the static
 * AbstractListActivity.startNextActivityOnError flag. On success it asks the activity to check for
 * abstract and content updates.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.Installation;
import com.iss.mobile.congress.eci.app2015.RequestHelper;

/**
 *         Execute a background task to initialize the application
 * 
 */
public class InitApplicationAsyncTask extends
		AsyncTask<String, Integer, Boolean> {
	private static final String TAG = "InitApplicationAsyncTask";
	/**
	 * Main activity
	 */
	public AbstractListActivity activity;

	protected ProgressDialog progressDialog;

	public static Boolean abstractsOnly = true;

	public InitApplicationAsyncTask(AbstractListActivity activity) {

		this.activity = activity;

	}

	@Override
	protected void onPreExecute() {

		Log.d(TAG, "onPreExecute");
		// PROGRESS_DIALOG must match the removeDialog call in onPostExecute.
		activity.showDialog(AbstractListActivity.PROGRESS_DIALOG);
	}

	/**
	 * Runs on the UI thread with the value from doInBackground; false means the server returned no
	 * auth id.
	 */
	protected void onPostExecute(Boolean result) {
		Log.d(TAG, "onPostExecute");
		activity.removeDialog(AbstractListActivity.PROGRESS_DIALOG);
		if (result == false) {
			activity.showDialog(AbstractListActivity.ERROR_DIALOG);
			Installation.removeId(CongressApplication.getAppContext());
			AbstractListActivity.startNextActivityOnError = true;
		} else {
			Log.d("TAG", "Content update!");
			activity.checkAbstractsUpdate();
			activity.checkUpdate();
		}

	}

	protected void onCancelled() {

		Log.d(TAG, "onCancelled");

	}

	@Override
	protected Boolean doInBackground(String... params) {

		boolean success;

		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
		RequestHelper requestHelper = new RequestHelper(CongressApplication.getAppContext());

		String authId = requestHelper.initApplicationRequest(androidId);

		// A null auth id counts as failure, and in that case no banners are downloaded.
		if (authId == null) {
			success = false;
		} else {
			Context context = CongressApplication.getAppContext();
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = settings.edit();

			/* Saving value */
			editor.putString("AuthId", authId);
			// commit writes synchronously; this is acceptable because the task runs off the UI
			// thread.
			editor.commit();

			// Runs only after AuthId has been committed.
			requestHelper.downloadBanners();

			success = true;

		}


		return success;

	}

}
