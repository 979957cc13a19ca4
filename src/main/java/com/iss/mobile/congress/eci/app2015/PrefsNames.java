/*
 * Holds one shared-preferences file name as a public constant.
 */
package com.iss.mobile.congress.eci.app2015;

public abstract class PrefsNames {
	
	public static final String PREFS_NAME = "CongressAppPrefs";
	
}
