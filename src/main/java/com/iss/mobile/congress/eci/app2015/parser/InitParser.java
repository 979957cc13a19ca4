/*
 * Reads the authId string from the top level of an init response into the InitParseResult made in
 * the constructor, which also keeps the status that Parser.parse stored.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InitParser extends Parser {

	private final static String TAG = "InitParser";

	public InitParser(Context context) {
		super(context);
		Log.d(TAG, "InitParser()");

		parseResult = new InitParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");

		String authId = resultJSON.getString("authId");
		((InitParseResult) parseResult).setAuthId(authId);

		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}

}
