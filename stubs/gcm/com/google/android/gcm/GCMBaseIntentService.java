// Stand-in for com.google.android.gcm.GCMBaseIntentService of Google's deprecated GCM client library
// (gcm.jar), which no package registry serves. Written only from what GCMIntentService needs; it is
// not the library's code and has none of its other members (sender ids, retries, wake locks).
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the intents GCM sends to the app and hands them to the subclass: REGISTRATION intents
 * by their extras (registration_id, unregistered or error), RECEIVE intents as messages.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	/**
	 * A message sent from the server arrived; its data are the intent's extras.
	 */
	protected abstract void onMessage(Context context, Intent intent);

	/**
	 * Registration or unregistration failed.
	 */
	protected abstract void onError(Context context, String errorId);

	/**
	 * The device was registered and got this registration id.
	 */
	protected abstract void onRegistered(Context context, String registrationId);

	/**
	 * The device was unregistered; the argument is the value of the "unregistered" extra.
	 */
	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();

		if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);

			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				onError(context, error);
			} else {
				Log.w(TAG, "Registration intent without result extras");
			}
		} else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(context, intent);
		} else {
			Log.w(TAG, "Unknown intent action: " + action);
		}
	}
}
