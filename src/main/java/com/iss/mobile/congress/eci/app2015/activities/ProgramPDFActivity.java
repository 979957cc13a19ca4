/*
 * Opens a stored PDF in an external viewer app. onCreate resolves the app's File entity either by
 * name from the pdf.filetype.intent extra or, when that is empty, by a positive id from
 * pdf.file.id.intent, and sets displayName. onResume copies the stored file to a folder on
 * external storage under displayName and sends an ACTION_VIEW intent for the copy. The activity
 * finishes in every outcome, showing a toast when there is no entity, the copy fails or no viewer
 * app exists.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProgramPDFActivity extends Activity {

	private static final String TAG = "ProgramPDFActivity";
	private static final String EXTERNAL_FOLDER = "ESHG_2013_Congress";
	/**
	 * The app's File entity, not java.io.File, which is written fully qualified below.
	 */
	private File file;
	private String displayName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		Intent myIntent = getIntent();
		String filename = myIntent.getStringExtra("pdf.filetype.intent");
		
		if(filename == null || "".equals(filename)){
			// A missing id gives -1, and zero or below is ignored, leaving file null so onResume
			// shows the no-content toast.
			Long fileId = myIntent.getLongExtra("pdf.file.id.intent", -1);
			if(fileId > 0){
				displayName = "Venue pdf";	
				file = AppUtilManager.getFileById(fileId, this);
			}		
		}else{
			file = AppUtilManager.getFileByName(filename, this);
			if(file != null){
				// Falls back to the literal text "pdf.filetype.intent" when the entity has no
				// name.
				displayName = file.getName() != null? file.getName() : "pdf.filetype.intent";
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		
		try{
			if(file == null){
				goToNoContent();
				
			}else{
				java.io.File pdfFile = new java.io.File(AppUtilManager.getFilePath(file));
								
				java.io.File pdfFileSD = copyFileFromDataToSD(pdfFile);
				
				if (pdfFileSD != null) {
					Uri path = Uri.fromFile(pdfFileSD);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(path, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					try {
						startActivity(intent);
						
						// Leaves right after handing off, so coming back from the viewer does not
						// run onResume again and reopen the PDF.
						super.onBackPressed();
						this.finish();
					} catch (ActivityNotFoundException e) {
						super.onBackPressed();
						this.finish();
						Toast.makeText(ProgramPDFActivity.this,"No Application Available to View PDF", Toast.LENGTH_SHORT).show();
					}
				} else {
					goToNoContent();
				}
			}
		}catch(Exception ee){
			super.onBackPressed();
			this.finish();
			Log.d(TAG, String.valueOf(ee.getMessage()));
		}
	}

	public void goToNoContent() {
		super.onBackPressed();
		this.finish();
		Toast.makeText(ProgramPDFActivity.this,"No PDF File to view", Toast.LENGTH_SHORT).show();
	}
	
	private java.io.File copyFileFromDataToSD(java.io.File source) {
		java.io.File newDirectory = new java.io.File(Environment.getExternalStorageDirectory(), EXTERNAL_FOLDER);
		if (!newDirectory.exists()) {
			newDirectory.mkdir();
		}

		// The copy is named displayName plus ".pdf"; an existing copy is deleted first, and if
		// that delete fails the copy is skipped and the old file is returned.
		java.io.File destFile = new java.io.File(newDirectory, displayName + ".pdf");
		if(destFile.exists()){
			destFile.delete();
		}
		
		InputStream in = null;
		OutputStream out = null;
		try {
			
			if(!destFile.exists()){

				in = new FileInputStream(source);
				out = new FileOutputStream(destFile);
				
				byte[] buf = new byte[1024];
				int len;
				// Stops when read returns 0 or -1; any I/O error makes the method return null,
				// which onResume turns into the no-content toast.
				while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
				}
				in.close();
				out.close();	
			}
			
				
		} catch (FileNotFoundException ex) {
			destFile = null;
		} catch (IOException e) {
			destFile = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		return destFile;
	}
}
