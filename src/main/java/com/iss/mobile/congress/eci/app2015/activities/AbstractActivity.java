/*
 * Base activity that builds its dialogs on demand through the platform's managed-dialog callbacks.
 * A subclass calls showDialog with one of the id constants, onCreateDialog builds that dialog the
 * first time, and onPrepareDialog runs before each showing. Both progress ids store their dialog
 * in the shared progressDialog field, which updateProgressDialogBar later drives. The error dialog
 * reads errorMessage, so that field must be set before the error id is shown.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.R;

public abstract class AbstractActivity extends Activity 
{
	private static final String TAG = "AbstractActivity";
	
	/**
	 * Dialog ids passed to showDialog and removeDialog; each maps to one case in onCreateDialog,
	 * and an unknown id yields null.
	 */
	protected static final int PROGRESS_DIALOG = 0;
	protected static final int PROGRESS_DIALOG_BAR = 1;
	protected static final int ERROR_DIALOG = 2;
	
	/**
	 * Holds whichever progress dialog was created last, since both progress cases overwrite it.
	 */
	protected ProgressDialog progressDialog;
	protected String errorMessage;
	protected boolean startNextActivityOnError = false;
	
	 protected Dialog onCreateDialog(int id) 
	    {
	        Dialog dialog;
	        switch(id) 
	        {
		        case PROGRESS_DIALOG:
		        
		        	Log.d(TAG, "onCreateDialog() PROGRESS_DIALOG");
		        	    
		        	progressDialog = new ProgressDialog(this);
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
		        	
		        case ERROR_DIALOG:
		        	
		        	Log.d(TAG, "onCreateDialog() CONNECTION_ERROR_DIALOG message=" + errorMessage + ", startNextActivityOnError=" + startNextActivityOnError);
		        	
		            AlertDialog.Builder builder = new AlertDialog.Builder(this);
		            builder.setMessage(errorMessage)
		            	   .setCancelable(true)
		                   .setPositiveButton(getString(R.string.ok_label), new DialogInterface.OnClickListener() 
		                   {
		                       public void onClick(final DialogInterface dialog, final int id) 
		                       {
		                    	   dialog.cancel();
		                    	   
		                    	   // Removing the dialog, not just cancelling it, drops the cached
		                    	   // instance, so the next showing rebuilds it with the current
		                    	   // errorMessage.
		                    	   removeDialog(ERROR_DIALOG);
	
		                    	   if(startNextActivityOnError)
		                    	   {
		                    		   startNextActivityOnError = false;
		                    	   }
		                       }
		                   });
		            
		            dialog = builder.create();
		            break;
		            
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
	        		
	        		// Resets the bar on every showing, because a cached dialog would otherwise
	        		// keep the last value it reached.
	        		progressDialog.setProgress(0);
	        }
	    }
	 
	 
	 /**
	  * total is a percentage, and 100 or more removes the PROGRESS_DIALOG_BAR id. A progress dialog
	  * must already exist, or the call throws NullPointerException.
	  */
	 public void updateProgressDialogBar(final int total)
	 {
		 Log.d(TAG, "updateProgressDialogBar() total=" + total);
		 
		 progressDialog.setProgress(total);
		 
		 if(total >= 100)
		 {
			 // Removal discards the cached bar dialog, so showing this id again creates a new one.
			 removeDialog(PROGRESS_DIALOG_BAR);
		 }
	 }
	 
	 
}
