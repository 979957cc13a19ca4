/*
 * Builds the device registration body from three arguments in fixed order: auth id, numeric
 * congress id and device token. It is the only serializer here that also writes a "type" entry,
 * set to the Android device constant. A count other than three yields null.
 */
package com.iss.mobile.congress.eci.app2015.serializer;

import android.util.Log;

import com.iss.mobile.congress.eci.app2015.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDeviceSerializer extends Serializer {

	private static final String TAG = "RegisterDeviceSerializer";

	public RegisterDeviceSerializer(String version) {
		super(version);
	}

	@Override
	public String generateJSONStr(String... params) {
		String resultStr = null;
		Log.d(TAG, "params.length=" + params.length);
		if (params != null && params.length == 3) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(TYPE_PARAM, Constants.ANDROID_DEVICE);
				jsonObject.put(VERSION_PARAM, version);
				jsonObject.put(AUTH_ID_PARAM, params[0]);
				// A non-numeric congress id makes parseLong throw NumberFormatException, which is
				// not caught here.
				jsonObject.put("congressId", Long.parseLong(params[1]));
				jsonObject.put("deviceToken", params[2]);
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
