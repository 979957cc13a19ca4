/*
 * Application subclass that runs once when the process starts. onCreate saves the application
 * context in a static field, then copies the stored profile id from the database into the default
 * shared preferences, or removes it when there is no profile. The static context lets
 * getAppContext and isTablet work from code that has no Context of its own.
 */
package com.iss.mobile.congress.eci.app2015;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;

public class CongressApplication extends Application {
	private static final String TAG = "CongressApplication";

	/**
	 * Null until onCreate runs, so getAppContext returns null and isTablet returns false when
	 * called earlier.
	 */
	private static Context context;
    
	@Override    
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "APPLICATION onCreate");
        context = getApplicationContext();
        
        initProfile();
    }

	private void initProfile() {
	    CongressDatabaseAdapter dbAdapter = new CongressDatabaseAdapter(getApplicationContext());
		dbAdapter.open();		
	    // The finally block closes the adapter even if getMyProfile throws.
	    try {
	    	DatabaseHelper databaseHelper = new DatabaseHelper(dbAdapter);
	    	People profile = databaseHelper.getMyProfile();
	    	if (profile != null) {
	    		saveMyProfileIdToPrefs(profile.getPeopleId());
	    	} else {
	    		// Removing the key when no profile exists keeps an old id from staying in
	    		// preferences.
	    		deleteMyProfileIdFromPrefs();
	    	}
	    } finally {
	    	dbAdapter.close();
	    }
	}

	private void saveMyProfileIdToPrefs(long profileId) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(Constants.MY_PROFILE_ID_PREFERENCE, profileId);
		// commit writes synchronously and its boolean result is ignored.
		editor.commit();
	}

	private void deleteMyProfileIdFromPrefs() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(Constants.MY_PROFILE_ID_PREFERENCE);
		editor.commit();
	}

	@Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "APPLICATION onTerminate");
    }
    
    public static Context getAppContext() {
        return context;
    }
 
    /**
     * Tablet means a physical diagonal of at least 6 inches; for example 1200x1920 pixels at 240
     * dpi gives 5 by 8 inches, a diagonal of about 9.4, so true.
     */
    public static boolean isTablet() {
        boolean isTablet = false;
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float xInch = metrics.widthPixels / metrics.xdpi;
            float yInch = metrics.heightPixels / metrics.ydpi;
            double diagonalInch = Math.sqrt(Math.pow(xInch, 2) + Math.pow(yInch, 2));
            if (diagonalInch >= 6)
                isTablet = true;
        } catch (Throwable t) {
        	Log.e(TAG, "Failed to compute screen size", t);
        }
        return isTablet;
    }

 
    
}
