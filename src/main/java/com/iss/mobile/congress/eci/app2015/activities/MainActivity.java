package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

/**
 * Launcher. Initialises the installation on the first start, otherwise checks for new abstracts
 * and content; the update chain ends in startNextActivity, which opens the start screen.
 * It sets no layout: the dialogs of AbstractListActivity are all it shows.
 */
public class MainActivity extends AbstractListActivity {

	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// Set by FullDownloadContentService when it restarts the app after a full download: the
		// content is fresh, so go straight on.
		if (getIntent().getBooleanExtra("app_restarted", false)) {
			startNextActivity();
			return;
		}

		// initApplication returns false when the installation already exists; its own task runs
		// the two checks after a successful init.
		if (!initApplication()) {
			if (AppUtilManager.isUpdating) {
				// Both checks do nothing while an update runs, so nothing would move on.
				startNextActivity();
			} else {
				checkAbstractsUpdate();
				checkUpdate();
			}
		}
	}

	/**
	 * Removes the loading dialog, opens the start screen and closes the launcher, so Back from
	 * the start screen leaves the app.
	 */
	@Override
	public void startNextActivity() {
		Log.d(TAG, "startNextActivity");
		removeDialog(PROGRESS_DIALOG);
		startActivity(new Intent(this, StartScreenActivity.class));
		finish();
	}
}
