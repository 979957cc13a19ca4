/*
 * Shows the content-update prompt on its owning list activity: before the task runs, it stores the
 * given version in the activity and opens the VERSION_CHECK dialog. The background step does no
 * work and returns true; a false result would open the error dialog and flag the activity to
 * continue once the error is acknowledged.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.os.AsyncTask;
import android.util.Log;

public class CheckVersionAsyncTask extends AsyncTask<String, Integer, Boolean>
{
	private static final String TAG = "CheckVersionAsyncTask";

	private AbstractListActivity activity;
	private String contentVersion;
	
	

	public CheckVersionAsyncTask(final AbstractListActivity activity, String contentVersion) {
		super();
		this.activity = activity;
		this.contentVersion = contentVersion;
	}

	@Override
	protected void onPreExecute() 
	{
		Log.d(TAG, "onPreExecute");
		
		this.activity.contentVersion = contentVersion;
	
		
		this.activity.showDialog(AbstractListActivity.VERSION_CHECK);
		
		
	}

	@Override
	protected void onPostExecute(final Boolean result) 
	{
		Log.d(TAG, "onPostExecute result=" + result);

		
		if(!result)
		{
			activity.showDialog(AbstractListActivity.ERROR_DIALOG);
			AbstractListActivity.startNextActivityOnError = true;
		}
			
	}
	
	@Override
	protected void onCancelled() 
	{
		Log.d(TAG, "onCancelled");
	}
	
	@Override
	protected void onProgressUpdate(final Integer... values) 
	{
		// Forwards only the first reported value, as the bar percentage.
		activity.updateProgressDialogBar(values[0]);
	}
	
	@Override
	protected Boolean doInBackground(final String ... params) 
	{
		
		return true;
		
		
	}
	
}
