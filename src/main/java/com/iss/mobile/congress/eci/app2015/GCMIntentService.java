/*
 * Receives cloud-messaging callbacks from the GCM base service. A message's payload extra becomes
 * a status-bar notification that opens ProgramTab. On registration, the installation id is read
 * from a file, with a fallback to a stored preference. The new registration id is saved to the
 * default preferences and then sent to RequestHelper.registerDevice with the congress id.
 */
package com.iss.mobile.congress.eci.app2015;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.iss.mobile.congress.eci.app2015.activities.ProgramTab;

import java.io.File;
import java.io.IOException;

public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onError(Context context, String errorId) {
		Log.i("GCMBaseIntentService", "Received error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent msg) {
		// Reads the payload from the data.payload extra; when that extra is absent the value is
		// null and the notification shows no text.
		String payload = msg.getStringExtra("data.payload");
		Log.d("C2DM", "dmControl: payload = " + payload);
		createNotification(context, payload);
	}
	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		final String congressId = Constants.CONGRESS_ID.toString();
    	
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = settings.edit();

    	String AuthId = "";

		File installation = new File(context.getFilesDir(), Constants.INSTALLATION);
		try {
			// The installation id read from the file is used as the device's AuthId.
			AuthId = Installation.readInstallationFile(installation);
		} catch (IOException e) {
			e.printStackTrace();
			// When the file cannot be read, the AuthId saved in preferences is used, or an empty
			// string if none was saved.
			AuthId = settings.getString("AuthId", "");
		}
		
		// The id is stored before the null check, so a null registration id removes any saved
		// value.
		editor.putString("registrationId", registrationId);
        editor.commit();
        
        if (registrationId != null){
        	RequestHelper rq = new RequestHelper(context);
    		rq.registerDevice(AuthId, registrationId, congressId);
    		Log.w("REGISTER_DEVICE", "OK");
        }
	}

	@Override
	protected void onUnregistered(Context context, String arg1) {
		Log.i("GCMBaseIntentService", "Device unregistered");
	}
		
	public void createNotification(Context context, String msgText) {
		// Get NotificationManager reference
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		// Instantiate a Notification
		int icon = R.drawable.logo_congress;
		CharSequence tickerText = "Message received";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		// Define the Notification's expanded message and Intent
		CharSequence contentTitle = "New message";
		CharSequence contentText = msgText;
		Intent notificationIntent = new Intent(context, ProgramTab.class);

		notificationIntent.putExtra("payload", msgText);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// payload extra with the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto cancel dismisses the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		// Pass the Notification to the NotificationManager:
		final int NOTIFICATION_ID = 0;
		// The fixed id 0 makes each new message replace the previous notification instead of
		// adding another.
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
}
