package com.iss.mobile.congress.eci.app2015;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The INSTALLATION file in the app's files dir. It holds the authId the server handed out at
 * INIT_APPLICATION (written by RequestHelper.initApplicationRequest), so the app counts as
 * initialised exactly while the file exists.
 */
public class Installation {

	private static final String TAG = "Installation";

	private static final String ENCODING = "UTF-8";

	/**
	 * True once initApplicationRequest has stored the server's authId.
	 */
	public static boolean isInitialized() {
		return getInstallationFile(CongressApplication.getAppContext()).exists();
	}

	/**
	 * Deletes the installation file, so the next start initialises against the server again.
	 */
	public static void removeId(Context context) {
		File installation = getInstallationFile(context);
		if (installation.exists() && !installation.delete()) {
			Log.w(TAG, "Could not delete " + installation);
		}
	}

	/**
	 * Returns the whole content of the file, that is the stored authId.
	 */
	public static String readInstallationFile(File installation) throws IOException {
		return AppUtilManager.getStringFromFile(installation.getPath());
	}

	/**
	 * Replaces the file's content with the given id.
	 */
	static void writeInstallationFile(File installation, String id) throws IOException {
		OutputStream out = new FileOutputStream(installation);
		try {
			out.write(id.getBytes(ENCODING));
		} finally {
			out.close();
		}
	}

	static File getInstallationFile(Context context) {
		return new File(context.getFilesDir(), Constants.INSTALLATION);
	}
}
