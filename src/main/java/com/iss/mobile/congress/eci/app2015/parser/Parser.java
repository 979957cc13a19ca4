/*
 * Defines the shared flow for turning a response string into a ParseResult. parse() reads the JSON
 * and checks its status, then lets the subclass fill the result through parseJSON and confirm it
 * with validate. Subclasses must assign parseResult in their constructor, since parse() writes
 * into it before parseJSON runs. JSON failures are reported by setting an error message on the
 * result rather than thrown.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all parsers.
 * 
 */
public abstract class Parser {

	private static final String TAG = "Parser";

	public final static String STATUS = "status";
	public static final String STATUS_OK = "OK";
	public static final String STATUS_NEW_MESS = "NEW_MESSAGE";
	public static final String STATUS_UPD = "NEED_UPDATE";
	public static final String STATUS_NEED_UPDATE_NEW_MESS = "NEED_UPDATE_NEW_MESSAGE";
	public final static String RESPONSE = "response";
	public static final String SYSTEM_UNAVAILABLE = "SYSTEM_UNAVAILABLE";
	public static final String VERSION_MISMATCH = "VERSION_MISMATCH";

	/**
	 * Localized message used for every failure that is not a known server status.
	 */
	protected String errorParsing;
	protected Context context;

	protected ParseResult parseResult;

	public Parser(Context context) {
		Log.d(TAG, "Parser()");
		this.context = context;

		this.errorParsing = context.getString(R.string.error_parsing);

	}

	/**
	 * Parse JSONObject results
	 * 
	 * @param resultJSON
	 * @return
	 * @throws JSONException
	 */
	public abstract boolean parseJSON(JSONObject resultJSON) throws JSONException;

	public abstract boolean validate(ParseResult parseResult);

	/**
	 * Parse string
	 * 
	 * @param resultString
	 * @return
	 */
	public ParseResult parse(String resultString) {

		// A null response yields the constructor's result with only the parsing error set.
		if (resultString == null) {
			parseResult.setError(errorParsing);
		} else {

			try {
				JSONObject resultJSON = new JSONObject(resultString);

				parseResult.setStatus(parseStatus(resultJSON));
				// Stops before any subclass parsing when the status is not OK, returning the
				// result with the status and error already set.
				if (!validateStatus(parseResult))
					return parseResult;

				boolean parsed = parseJSON(resultJSON);
				Log.d(TAG, "parse() parseJSON=" + parsed);
				if (!parsed) {
					parseResult.setError(errorParsing);
					return parseResult;
				}

				boolean valid = validate(parseResult);
				if (!valid) {
					parseResult.setError(errorParsing);
					return parseResult;
				}

				Log.d(TAG, "parse() validate=" + valid);

			} catch (JSONException e) {
				Log.e(TAG, e.toString());
				parseResult.setError(errorParsing);
			}

		}

		Log.d(TAG, "parse() parseResult=" + parseResult);

		return parseResult;
	}

	public boolean validateStatus(ParseResult parseResult) {

		boolean result = true;

		Log.d(TAG, "validate parseResult=" + parseResult);

		String status = parseResult.getStatus();
		if (status != null && !status.equals("")) {

			if (status.equals(SYSTEM_UNAVAILABLE)) {
				parseResult.setError(context.getString(R.string.system_unavailable));
				result = false;
			} else if (status.equals(VERSION_MISMATCH)) {
				parseResult.setNeedApplicationUpdate(true);
				parseResult.setError(context.getString(R.string.version_missmatch));
				result = false;
			} else if (!status.equals("OK")) {
				parseResult.setError(errorParsing);
				result = false;
			}
		} else {
			parseResult.setError(errorParsing);
			result = false;
		}

		Log.d(TAG, "validate result=" + result + ", error=" + parseResult.getError());

		return result;

	}

	protected String parseStatus(JSONObject jsonObj) throws JSONException {
		return jsonObj.getString(STATUS);
	}
}
