package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Intent;

/**
 * The programme by session type: the list of SessionTypeDescriptionActivity, where picking a type
 * opens its sessions.
 */
public class SessionByTypeActivity extends SessionTypeDescriptionActivity {

	/**
	 * The base class has already stored the picked type in ApplicationSingleton.
	 */
	@Override
	public void startNextActivity() {
		startActivity(new Intent(this, SessionSelectionActivity.class));
	}
}
