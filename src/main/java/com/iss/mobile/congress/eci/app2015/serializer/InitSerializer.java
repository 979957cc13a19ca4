/*
 * Builds the request body for application start-up: the client version at the top level and the
 * device id wrapped in a nested "params" object, e.g. {"version":"v","params":{"deviceId":"d"}}
 * (key order may vary). Exactly one argument is required; otherwise null is returned.
 */
package com.iss.mobile.congress.eci.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InitSerializer extends Serializer {

	public static final String type = "initApplication";      
	private static final String TAG = "InitSerializer";

	public InitSerializer(String version) {
		super(version);
	}

	@Override
	public String generateJSONStr(String... params) {
		String resultStr = null;
		Log.d(TAG, "params.length=" + params.length);
		if (params != null && params.length == 1) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(VERSION_PARAM, version);
				// Unlike the other requests built here, no auth id is sent at all.
				JSONObject paramsObject = new JSONObject();
				paramsObject.put("deviceId", params[0]);
				jsonObject.put("params", paramsObject);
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
