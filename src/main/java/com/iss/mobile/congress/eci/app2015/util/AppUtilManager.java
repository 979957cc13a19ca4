package com.iss.mobile.congress.eci.app2015.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.PrefsNames;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.RequestHelper;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.UpdateRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server base URL, update flags, local file lookup and display helpers. A singleton (for the
 * display size and the shared values) plus static helpers.
 */
public class AppUtilManager {

	private static final String TAG = "AppUtilManager";

	private static final String UPDATING_PREFERENCE = "updating";
	private static final String NEW_CONTENT_SUFFIX = "new";
	private static final String NO_CONTENT_ID = "0";

	/**
	 * Base of every content-server URL: R.string.server_address + "/content/". It ends with "/",
	 * since callers append "data/", "resource?..." and the like.
	 */
	public static String URL = buildUrl(CongressApplication.getAppContext());

	/**
	 * True while a full download runs. Never null: callers also synchronize on it.
	 */
	public static Boolean isUpdating = Boolean.FALSE;

	private static AppUtilManager instance;

	private int displayWidth;
	private int displayHeight;

	/**
	 * The user-agent a download request sends: tablets get the main (large) variants, phones the
	 * regular ones, in high or low resolution by screen density.
	 */
	public enum DeviceHeader {
		MAIN_HIGH(Constants.ANDROID_MAIN_HIGH),
		MAIN_LOW(Constants.ANDROID_MAIN_LOW),
		REGULAR_HIGH(Constants.ANDROID_REGULAR_HIGH),
		REGULAR_LOW(Constants.ANDROID_REGULAR_LOW);

		private final String type;

		private DeviceHeader(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	private AppUtilManager() {
	}

	public static synchronized AppUtilManager getInstance() {
		if (instance == null) {
			instance = new AppUtilManager();
		}
		return instance;
	}

	private static String buildUrl(Context context) {
		if (context == null) {
			Log.e(TAG, "No application context yet, server URL unknown");
			return null;
		}
		return context.getString(R.string.server_address) + "/content/";
	}

	/**
	 * The URL path segment naming the stored content state: "new" while no content UpdateRequest
	 * is stored, otherwise its ModificationDate, URL-encoded.
	 */
	public static String getUrlSuffixDate(Context context) {
		UpdateRequest request = getUpdateRequest(context);
		if (request == null || request.getModificationDate() == null
				|| request.getModificationDate().trim().length() == 0) {
			return NEW_CONTENT_SUFFIX;
		}
		try {
			return URLEncoder.encode(request.getModificationDate(), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UTF-8 missing", e);
			return NEW_CONTENT_SUFFIX;
		}
	}

	/**
	 * The ContentId of the stored content UpdateRequest, "0" when there is none.
	 */
	public static String getContentId(Context context) {
		UpdateRequest request = getUpdateRequest(context);
		if (request == null || request.getContentId() == null
				|| request.getContentId().trim().length() == 0) {
			return NO_CONTENT_ID;
		}
		return request.getContentId().trim();
	}

	private static UpdateRequest getUpdateRequest(Context context) {
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		try {
			cda.open();
			return cda.getUpdateRequest();
		} catch (Exception e) {
			Log.e(TAG, "Cannot read the update request", e);
			return null;
		} finally {
			cda.close();
		}
	}

	public static DeviceHeader getDeviceHeader(Context context) {
		boolean high = context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
		if (isTablet(context)) {
			return high ? DeviceHeader.MAIN_HIGH : DeviceHeader.MAIN_LOW;
		}
		return high ? DeviceHeader.REGULAR_HIGH : DeviceHeader.REGULAR_LOW;
	}

	/**
	 * Persists the updating flag (PrefsNames.PREFS_NAME) and mirrors it in ApplicationSingleton.
	 * The static isUpdating is left to the callers, who set it under its lock.
	 */
	public static void setUpdating(boolean updating, Context context) {
		ApplicationSingleton.getInstance().setUpdating(updating);
		SharedPreferences prefs = context.getSharedPreferences(PrefsNames.PREFS_NAME,
				Context.MODE_PRIVATE);
		prefs.edit().putBoolean(UPDATING_PREFERENCE, updating).commit();
	}

	/**
	 * The heap this process may grow to, in MB.
	 */
	public static int maxHeapSize() {
		return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
	}

	/**
	 * Where a downloaded file lives: RequestHelper.getPathName()/name. Throws IOException when the
	 * entry has no name.
	 */
	public static String getFilePath(File file) throws IOException {
		if (file == null || file.getName() == null || file.getName().length() == 0) {
			throw new IOException("File entry without a name: " + file);
		}
		return new RequestHelper(CongressApplication.getAppContext()).getFileByName(file.getName())
				.getAbsolutePath();
	}

	/**
	 * The whole file as UTF-8 text.
	 */
	public static String getStringFromFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * The File row with this _id, or null.
	 */
	public static File getFileById(long id, Context context) {
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		try {
			cda.open();
			return cda.getFileById(id);
		} catch (Exception e) {
			Log.e(TAG, "Cannot read file " + id, e);
			return null;
		} finally {
			cda.close();
		}
	}

	/**
	 * The File row with this Name (e.g. "program"), or null.
	 */
	public static File getFileByName(String name, Context context) {
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		try {
			cda.open();
			return cda.getFileByName(name);
		} catch (Exception e) {
			Log.e(TAG, "Cannot read file " + name, e);
			return null;
		} finally {
			cda.close();
		}
	}

	/**
	 * The downloaded regular sponsor banner, or null while it is not there.
	 */
	public static Uri getNavigationLogoUri(Context context) {
		java.io.File logo = new RequestHelper(context).getFileByName(
				Constants.SPONSOR_BANNER_REGULAR_FILE_NAME);
		return logo.exists() ? Uri.fromFile(logo) : null;
	}

	public static boolean isTablet(Context context) {
		return CongressApplication.isTablet();
	}

	/**
	 * Stores the activity's display size in the singleton (getDisplayWidth/Height).
	 */
	public static void getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppUtilManager manager = getInstance();
		manager.displayWidth = metrics.widthPixels;
		manager.displayHeight = metrics.heightPixels;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	/**
	 * A value kept in the PrefsNames.PREFS_NAME preferences, null when never set.
	 */
	public String getSharedValue(String key) {
		return CongressApplication.getAppContext()
				.getSharedPreferences(PrefsNames.PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static float dpToPxFloat(float dp) {
		return dp * CongressApplication.getAppContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * True while the user's own profile id is stored.
	 */
	public static boolean haveProfile() {
		return PreferenceManager.getDefaultSharedPreferences(CongressApplication.getAppContext())
				.contains(Constants.MY_PROFILE_ID_PREFERENCE);
	}
}
