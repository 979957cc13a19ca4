/*
 * Opens the map PDF in an external viewer each time the activity resumes. It fetches map.pdf
 * through RequestHelper and copies it to map.pdf at the external storage root. It then fires an
 * ACTION_VIEW intent with the PDF MIME type for that copy's file URI. The activity sets no layout
 * and finishes in every branch: after starting the viewer, after a toast when no viewer or no copy
 * exists, or after logging any exception.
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

import com.iss.mobile.congress.eci.app2015.RequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the location map PDF in an external viewer
 * 
 */
public class LocationPlanActivity extends Activity {

	private static final String TAG = "LocationPlanActivity";

	public LocationPlanActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		try {
			RequestHelper requestHelper =  new RequestHelper(this);

    		File pdf = requestHelper.getFileByName("map.pdf");
		
			// The viewer is given the external copy, not the app-data file; a null result means
			// the copy failed.
			File pdfSD = copyFileFromDataToSD(pdf);

			if (pdfSD != null) {

				Uri path = Uri.fromFile(pdfSD);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


				try {
					startActivity(intent);
					// Leaves this layout-less activity right away, so returning from the viewer
					// lands on the previous screen.
					super.onBackPressed();
					finish();
				} catch (ActivityNotFoundException e) {
					super.onBackPressed();
					finish();
					Toast.makeText(LocationPlanActivity.this,
							"No Application Available to View PDF",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				super.onBackPressed();
				finish();
				Toast.makeText(LocationPlanActivity.this,
						"No PDF Map to view",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ee) {
			super.onBackPressed();
			finish();
			Log.d(TAG, String.valueOf(ee.getMessage()));
		}
	}

	/**
	 * Returns the external map.pdf, or null when opening or copying fails. If an existing file
	 * cannot be deleted, the copy is skipped and the old file is returned unchanged.
	 */
	private File copyFileFromDataToSD(File data) {
		OutputStream out = null;
		InputStream in = null;
		File sdcard = Environment.getExternalStorageDirectory();
		File file = new File(sdcard, "map.pdf");
		try {
			// A map.pdf left on external storage by an earlier start is replaced, so the viewer
			// gets the map of the current content.
			if (!file.exists() || file.delete()) {
				in = new FileInputStream(data);
				out = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				int read;
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
				// Nulling each stream after closing it keeps the finally block from closing it a
				// second time.
				in.close();
				in = null;

				out.close();
				out = null;
			}
		} catch (FileNotFoundException e) {

			file = null;
		} catch (IOException ex) {

			file = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
			}
		}
		return file;
	}

}
