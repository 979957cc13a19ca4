package com.iss.mobile.congress.eci.app2015.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.RequestHelper;
import com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.eci.app2015.activities.CheckVersionAsyncTask;
import com.iss.mobile.congress.eci.app2015.parser.VersionCheckParseResult;

/**
 * Asks the server whether the content is behind (CONGRESS_VERSION_CHECK with
 * AppUtilManager.getContentId), writes LocalData "updateContent" and then decides how start-up
 * goes on:
 * <ul>
 * <li>no full download done yet (LocalData "contentUpdated" is not "true"): start it at once;</li>
 * <li>content or abstracts due (CheckAbstractsUpdateService ran before this task, AsyncTasks being
 * serial): ask the user through CheckVersionAsyncTask;</li>
 * <li>nothing due: the activity's next screen;</li>
 * <li>the check failed: the error dialog, whose OK then opens the next screen.</li>
 * </ul>
 */
public class CheckContentUpdateService extends AsyncTask<Void, Void, VersionCheckParseResult> {

	private static final String TAG = "CheckContentUpdateService";

	private AbstractListActivity activity;

	public CheckContentUpdateService(AbstractListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The check's result, null when it failed. Before the first full download the content counts
	 * as due whatever the server says, since the download's content pass needs it.
	 */
	@Override
	protected VersionCheckParseResult doInBackground(Void... params) {
		Context context = activity.getApplicationContext();
		String contentVersion = AppUtilManager.getContentId(context);

		RequestHelper helper = new RequestHelper(context);
		VersionCheckParseResult result = helper.checkVersion(helper.getAuthId(),
				String.valueOf(Constants.CONGRESS_ID), contentVersion,
				CheckAbstractsUpdateService.NO_MESSAGE_ID);
		if (result == null) {
			Log.w(TAG, "Content check failed: " + helper.getError());
			return null;
		}
		SharedPreferences localData = localData();
		boolean update = CheckAbstractsUpdateService.isUpdateDue(result) || !isContentDownloaded(localData);
		Log.d(TAG, "content " + contentVersion + ", server " + result.getCurrentVersion()
				+ ", update " + update);
		localData.edit().putString("updateContent", String.valueOf(update)).commit();
		return result;
	}

	@Override
	protected void onPostExecute(VersionCheckParseResult result) {
		if (activity.isFinishing()) {
			return;
		}
		SharedPreferences localData = localData();
		if (result == null) {
			activity.showDialog(AbstractListActivity.ERROR_DIALOG);
			AbstractListActivity.startNextActivityOnError = true;
		} else if (!isContentDownloaded(localData)) {
			Log.d(TAG, "first run, full download");
			activity.startUpdate();
		} else if ("true".equals(localData.getString("updateContent", "false"))
				|| "true".equals(localData.getString("updateAbstracts", "false"))) {
			new CheckVersionAsyncTask(activity, String.valueOf(result.getCurrentVersion())).execute();
		} else {
			activity.startNextActivity();
		}
	}

	private SharedPreferences localData() {
		return activity.getApplicationContext().getSharedPreferences(
				CheckAbstractsUpdateService.LOCAL_DATA, Context.MODE_PRIVATE);
	}

	private static boolean isContentDownloaded(SharedPreferences localData) {
		return "true".equals(localData.getString("contentUpdated", null));
	}
}
