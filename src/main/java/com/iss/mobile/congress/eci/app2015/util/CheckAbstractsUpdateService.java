package com.iss.mobile.congress.eci.app2015.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.RequestHelper;
import com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.eci.app2015.parser.VersionCheckParseResult;

/**
 * Asks the server whether the abstracts are behind (CONGRESS_VERSION_CHECK with the abstracts'
 * content id, LocalData "abstractsContentId", 0 before the first abstracts download) and writes the
 * answer to LocalData "updateAbstracts" ("true"/"false"), which FullDownloadContentService and
 * CheckContentUpdateService read. A failed check leaves the value as it was.
 */
public class CheckAbstractsUpdateService extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "CheckAbstractsUpdateService";

	static final String LOCAL_DATA = "LocalData";
	static final String NO_MESSAGE_ID = "0";

	private AbstractListActivity activity;

	public CheckAbstractsUpdateService(AbstractListActivity activity) {
		this.activity = activity;
	}

	/**
	 * True when the check succeeded.
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
		Context context = activity.getApplicationContext();
		SharedPreferences localData = context.getSharedPreferences(LOCAL_DATA, Context.MODE_PRIVATE);
		String abstractsVersion = localData.getString("abstractsContentId", "0");

		RequestHelper helper = new RequestHelper(context);
		VersionCheckParseResult result = helper.checkVersion(helper.getAuthId(),
				String.valueOf(Constants.CONGRESS_ID), abstractsVersion, NO_MESSAGE_ID);
		if (result == null) {
			Log.w(TAG, "Abstracts check failed: " + helper.getError());
			return false;
		}
		boolean update = isUpdateDue(result);
		Log.d(TAG, "abstracts " + abstractsVersion + ", server " + result.getCurrentVersion()
				+ ", update " + update);
		localData.edit().putString("updateAbstracts", String.valueOf(update)).commit();
		return true;
	}

	static boolean isUpdateDue(VersionCheckParseResult result) {
		return result.getAction() == VersionCheckParseResult.Action.UPDATE
				|| result.getAction() == VersionCheckParseResult.Action.UPDATE_NEW_MESSAGE;
	}
}
