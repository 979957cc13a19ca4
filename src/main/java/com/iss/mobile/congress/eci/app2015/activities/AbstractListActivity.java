/*
 * Base list activity that builds every dialog through the platform's managed-dialog callbacks and
 * starts the app's background tasks. Calling showDialog with an id constant leads to
 * onCreateDialog, which stores any progress dialog in the shared progressDialog field that
 * updateProgressDialogBar later updates. The update flow runs from the VERSION_CHECK prompt to
 * startUpdate, which replaces the prompt with a loading dialog and starts the full content
 * download; declining calls the subclass's startNextActivity. checkUpdate and checkAbstractsUpdate
 * start their check tasks only while AppUtilManager.isUpdating reads false.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.iss.mobile.congress.eci.app2015.Installation;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;
import com.iss.mobile.congress.eci.app2015.util.CheckAbstractsUpdateService;
import com.iss.mobile.congress.eci.app2015.util.CheckContentUpdateService;
import com.iss.mobile.congress.eci.app2015.util.CustomProgressDialog;
import com.iss.mobile.congress.eci.app2015.util.FullDownloadContentService;

public abstract class AbstractListActivity extends ListActivity {
	
	private static final String TAG = "AbstractActivity";
	
	public static final int PROGRESS_DIALOG = 0;
	protected static final int PROGRESS_DIALOG_BAR = 1;
	public static final int ERROR_DIALOG = 2;
	public static final int DOWNLOAD_PROGRESS=3;
	public static final int VERSION_CHECK = 4;
	public static final int UPDATE_PROGRESS_DIALOG = 5;
	
	protected ProgressDialog progressDialog;
	protected String errorMessage;
	/**
	 * Static, so every instance shares it and other classes can set it, as CheckVersionAsyncTask
	 * does; the error dialog's OK button reads it and clears it.
	 */
	public static boolean startNextActivityOnError = false;
	/**
	 * Stays "0" until a caller sets it; CheckVersionAsyncTask copies its version here before
	 * showing the update prompt.
	 */
	protected  String contentVersion = "0";
	
	
	 @Override
	    public void startManagingCursor(final Cursor c) 
	    {
	        // Below Honeycomb the call goes to the platform; on later versions the cursor is not
	        // handed to the activity to manage.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
	        {
	            super.startManagingCursor(c);
	        }
	    }
	 
	    protected Dialog onCreateDialog(int id) 
	    {
	    	 System.gc();
	        Dialog dialog;
	        switch(id) 
	        {
		        case PROGRESS_DIALOG:
		        
		        	
		        	Log.d(TAG, "onCreateDialog() PROGRESS_DIALOG");
		        	    
		        	// Reuses an existing progress dialog if one is held, so this indeterminate
		        	// setup may be applied to a dialog that another case first built.
		        	if (progressDialog == null) 
		        	{
	        	    	progressDialog = new ProgressDialog(this);
	        	    }
		        	progressDialog.setMessage(getString(R.string.loading));
		        	progressDialog.setCancelable(false);
		        	progressDialog.setIndeterminate(true);
		        	dialog = progressDialog;
		        	
		        	break;

		        case PROGRESS_DIALOG_BAR:
			        
		        	Log.d(TAG, "onCreateDialog() PROGRESS_DIALOG_BAR");
		        	
		        	progressDialog = new ProgressDialog(this);
		        	progressDialog.setMessage(getString(R.string.loading));
		        	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		        	progressDialog.setCancelable(false);
		        	dialog = progressDialog;
		        	
		        	break; 
		        // updateProgressDialogBar removes this id once progress reaches 100.
		        case UPDATE_PROGRESS_DIALOG:
			        
		        	progressDialog = new CustomProgressDialog(this, View.VISIBLE, View.GONE);
		        	progressDialog.setMessage(getString(R.string.loading));
		        	progressDialog.setCancelable(false);
		        	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		        	dialog = progressDialog;
		        	
		        	break;
		        case ERROR_DIALOG:
		        	
		        	Log.d(TAG, "onCreateDialog() CONNECTION_ERROR_DIALOG message=" + errorMessage + ", startNextActivityOnError=" + startNextActivityOnError);
		        	
		            AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setMessage("An error as occurred.Please try again later!")
		            	   .setCancelable(true)
		                   .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() 
		                   {
		                       public void onClick(final DialogInterface dialog, final int id) 
		                       {
		                    	   dialog.cancel();
		                    	   
		                    	   removeDialog(ERROR_DIALOG);
	
		                    	   // CheckVersionAsyncTask sets this flag after a false result, so
		                    	   // acknowledging the error then moves on to the next activity.
		                    	   if(startNextActivityOnError)
		                    	   {
		                    		   startNextActivityOnError = false;
		                    		   startNextActivity();
		                    	   }
		                       }
		                   });
		            
		            dialog = builder.create();
		            break;
		            
	        	case DOWNLOAD_PROGRESS:{
	        		
	        		
	        		progressDialog =  new ProgressDialog(this);
	        		progressDialog.setMessage("We are loading the content for you. Depending on your internet connection," +
	        				"this might take up to 5 minutes!");
	        		progressDialog.setCancelable(false);
	        		progressDialog.setIndeterminate(true);
	        		progressDialog.setTitle("Downloading");
	        		dialog = progressDialog;
	        		
	        		
	        		break;	
	        		
	        }
	        		
	        	// Cannot be dismissed by cancelling: Yes starts the download through startUpdate,
	        	// and No closes the prompt and continues with startNextActivity.
	        	case VERSION_CHECK:{
	        		
	        		
		            AlertDialog.Builder _builder = new AlertDialog.Builder(this);
		            _builder.setMessage("A new content version is available.Do you want to update the content?")
		            	   .setCancelable(false)
		                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		                   {
		                       public void onClick(final DialogInterface dialog, final int id) 
		                       {
		                    	   startUpdate();
		                       }
		                   });
		                   _builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int id) {
								
								dialog.cancel();
								startNextActivity();
								
							}
						});
		                   
		                  _builder.setTitle("Update Content");
		                  _builder.setIcon(R.drawable.congress_app);
		            
		            dialog = _builder.create();
		            break;
	        		
	        	}	                   
		            
	            default:
		            dialog = null;
	        }
	        return dialog;
	    }


	 protected void onPrepareDialog(final int id, final Dialog dialog) 
	    {
	        switch(id) 
	        {
	        
	        	case PROGRESS_DIALOG_BAR:
	        		
	        		progressDialog.setProgress(0);
	        }
	    }
	 
	 
	
	 
	 /**
	  * Replaces the message with the step label, then applies the same progress and removal rule
	  * as the one-argument form.
	  */
	 public void updateProgressDialogBar(final int total,String step_label)
	 {
		 
		 progressDialog.setMessage(step_label);
		 updateProgressDialogBar(total);
		 
	 } 
	 
	 
	 public void updateProgressDialogBar(final int total)
	 {
		 
		
		 progressDialog.setProgress(total);
		 
		 // For example, 99 only moves the bar, while 100 or more removes UPDATE_PROGRESS_DIALOG;
		 // progressDialog must already exist, or setProgress throws NullPointerException.
		 if(total >= 100)
		 {
			 removeDialog(UPDATE_PROGRESS_DIALOG);
		 }
	 }
	 
	
	 /**
	  * Called when the user declines an update, and after a flagged error once the error dialog is
	  * acknowledged; each subclass decides what comes next.
	  */
	 public abstract void startNextActivity();
	 
	 @Override
	    public boolean onCreateOptionsMenu(final Menu menu) 
	    {
	        Log.d(TAG,"onCreateOptionsMenu");
	    	getMenuInflater();
	        return true;
	    }
	 	 
	/**
	 * Swaps the version prompt for the indeterminate loading dialog before the download task
	 * starts; an exception while creating or starting the task is printed and not rethrown.
	 */
	public void startUpdate()
	{
		
		removeDialog(VERSION_CHECK);
		showDialog(PROGRESS_DIALOG);
		
		FullDownloadContentService  fullDownload;
		
		try {
			
			fullDownload = new FullDownloadContentService(this);
			
			fullDownload.execute(0);
			
		} catch (Exception e) {
			
           e.printStackTrace();
			
		}
		  
		
	}
	
	/**
	 * Returns true only when the installation is not yet initialized and the init task was
	 * started; false means nothing was launched.
	 */
	public boolean initApplication()
	{
		boolean result = false;
		
		if(!Installation.isInitialized())
		{
			InitApplicationAsyncTask task = new InitApplicationAsyncTask(this);
	    	task.execute();
		    result = true;
		}
		
		return result;
	}
	
	public boolean registerDevice()
	{
		
		// Returns true without doing any work, so callers see no failure from this step.
		return true;
	}
	
	/*
	 * In each Activity execute this check update method to check for a new content version
	 */
	
	public void checkUpdate()
	{
		

		this.registerDevice();

		// Reading isUpdating and starting the task both happen inside a block synchronized on that
		// object, and the task starts only when the value reads false.
		synchronized(AppUtilManager.isUpdating)
		{
		
			if(!AppUtilManager.isUpdating)
			{
				Log.d(TAG,"checkupdate");
					
				CheckContentUpdateService contentUpdate = new CheckContentUpdateService(this);
				contentUpdate.execute();		
			}
			
			
		}
	}
	
	public void checkAbstractsUpdate()
	{
		
		this.registerDevice();
		
		synchronized(AppUtilManager.isUpdating)
		{
		
			if(!AppUtilManager.isUpdating)
			{
				Log.d(TAG,"checkabstrupdate");
					
				// Same guard as checkUpdate, but runs CheckAbstractsUpdateService instead.
				CheckAbstractsUpdateService contentUpdate = new CheckAbstractsUpdateService(this);
				contentUpdate.execute();		
			}
			
			
		}
	}
	
	
}
