/*
 * Builds the request body for the congress list call: a flat JSON object holding the client
 * version given at construction and the single auth id passed in. It returns null after logging
 * when the argument count is not exactly one.
 */
package com.iss.mobile.congress.eci.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CongressListSerializer extends Serializer {

	public static final String type = "getCongressList";      
	private static final String TAG = "CongressListSerializer";

	public CongressListSerializer(String version) {
		super(version);
	}

	@Override
	public String generateJSONStr(String... params) {
		// Stays null on every failure path, so callers must check for null before sending.
		String resultStr = null;
		Log.d(TAG, "params.length=" + params.length);
		if (params != null && params.length == 1) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(VERSION_PARAM, version);
				jsonObject.put(AUTH_ID_PARAM, params[0]);
			} catch (JSONException e1) {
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
