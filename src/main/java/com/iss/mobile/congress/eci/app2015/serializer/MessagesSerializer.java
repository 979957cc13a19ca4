/*
 * Builds the messages request body from two arguments, the auth id and then the congress id,
 * alongside the client version. Any other argument count logs an error and yields null.
 */
package com.iss.mobile.congress.eci.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagesSerializer extends Serializer {

	public static final String type = "getMessages";        
	private static final String TAG = "MessagesSerializer";

	public MessagesSerializer(String version) {
		super(version);
	}

	@Override
	public String generateJSONStr(String... params) {
		String resultStr = null;
		Log.d(TAG, "params.length=" + params.length);
		if (params != null && params.length == 2) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(VERSION_PARAM, version);
				jsonObject.put(AUTH_ID_PARAM, params[0]);
				// The congress id goes out as the raw string, whereas the sessions and sponsors
				// requests parse it to a number.
				jsonObject.put("congressId", params[1]);
			} catch (JSONException e) {
				Log.e(TAG, "Wrong params");
				return resultStr;
			}
			resultStr = jsonObject.toString();
		} else {	
			Log.e(TAG, "Wrong params");
		}
		return resultStr;
	}

}
