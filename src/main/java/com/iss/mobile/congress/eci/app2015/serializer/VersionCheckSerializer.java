/*
 * Builds the version check body from four positional arguments: auth id, congress id, the congress
 * version the client holds and the last message id it has seen. The last three are parsed to JSON
 * numbers; any other argument count logs an error and returns null.
 */
package com.iss.mobile.congress.eci.app2015.serializer;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckSerializer extends Serializer {

	public static final String type = "getMessages";        
	private static final String TAG = "MessagesSerializer";

	public VersionCheckSerializer(String version) {
		super(version);
	}

	@Override
	public String generateJSONStr(String... params) {
		String resultStr = null;
		Log.d(TAG, "params.length=" + params.length);
		if (params != null && params.length == 4) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(VERSION_PARAM, version);
				jsonObject.put(AUTH_ID_PARAM, params[0]);
				// Any of the three numeric arguments that fails to parse throws
				// NumberFormatException out of this method.
				jsonObject.put("congressId", Long.parseLong(params[1]));
				jsonObject.put("congressVersion", Long.parseLong(params[2]));
				jsonObject.put("lastMessageId", Long.parseLong(params[3]));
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
