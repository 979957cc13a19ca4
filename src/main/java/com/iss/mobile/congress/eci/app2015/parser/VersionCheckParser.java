/*
 * Handles a version-check response. parseJSON stores the numeric currentVersion. validateStatus
 * maps the response status string either to an error with a false return or to an Action on the
 * result. parseJSON updates the VersionCheckParseResult created in the constructor in place rather
 * than building a new one. validate accepts anything.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckParser extends Parser {
	private static final String TAG = "VersionCheckParser";

	public VersionCheckParser(Context context) {
		super(context);
	    Log.d(TAG, "VersionCheckParser()");
	    parseResult = new VersionCheckParseResult();
	}

	/* (non-Javadoc)
	 * @see com.iss.mobile.congress.eci.app2015.parser.Parser#validateStatus(com.iss.mobile.congress.eci.app2015.parser.ParseResult)
	 */
	@Override
	public boolean validateStatus(ParseResult parseResult) {
	    Log.d(TAG, "validate parseResult=" + parseResult);
	    boolean result = true;
	    
	    String status = parseResult.getStatus();
	    
	    // A null or empty status counts as a parse failure and gets the generic errorParsing
	    // message.
	    if (status == null || status.equals("")) {
		parseResult.setError(errorParsing);
		result = false;
	    } else {
			// SYSTEM_UNAVAILABLE and VERSION_MISMATCH fail with localized messages, and
			// VERSION_MISMATCH also flags that the application needs updating. The four statuses
			// that follow succeed and set an Action, which requires the argument to be a
			// VersionCheckParseResult; otherwise the cast throws ClassCastException.
			if (status.equals("SYSTEM_UNAVAILABLE")) {
			    parseResult.setError(context.getString(R.string.system_unavailable));
			    result = false;
			} else if (status.equals("VERSION_MISMATCH")) {
			    parseResult.setNeedApplicationUpdate(true);
			    parseResult.setError(context.getString(R.string.version_missmatch));
			    result = false;
			} else if (status.equals("NEED_UPDATE")) {
				((VersionCheckParseResult)parseResult).setAction(VersionCheckParseResult.Action.UPDATE);
			}else if (status.equals("NEW_MESSAGE")) {
				((VersionCheckParseResult)parseResult).setAction(VersionCheckParseResult.Action.NEW_MESSAGE);
			}else if (status.equals("NEED_UPDATE_NEW_MESSAGE")) {
				((VersionCheckParseResult)parseResult).setAction(VersionCheckParseResult.Action.UPDATE_NEW_MESSAGE);
			}else if (status.equals("OK")) {
				((VersionCheckParseResult)parseResult).setAction(VersionCheckParseResult.Action.NONE);
		    } else {
		    	// Any status not listed above fails like a missing one; matching is
		    	// case-sensitive, so "ok" is rejected.
		    	parseResult.setError(errorParsing);
		    	result = false;
		    }
	    }
	    
	    Log.d(TAG, "validate result=" + result + ", error=" + parseResult.getError());
	    
	    return result;
	}

	/* (non-Javadoc)
	 * @see com.iss.mobile.congress.eci.app2015.parser.Parser#parseJSON(org.json.JSONObject)
	 */
	@Override
	public boolean parseJSON(JSONObject response) throws JSONException {
	    Log.d(TAG, "parseJSON() start");

	    // The cast relies on parseResult still being the VersionCheckParseResult set in the
	    // constructor.
	    VersionCheckParseResult versionCheckParseResult = (VersionCheckParseResult)parseResult;
	    JSONObject responseObj = response;
		
		// currentVersion is required: getLong throws JSONException when it is absent or not
		// numeric, and the stored version is then left unchanged.
		Long currentVersion = responseObj.getLong("currentVersion");

		versionCheckParseResult.setCurrentVersion(currentVersion);

		parseResult = versionCheckParseResult;
		return true;
	}
	
    /* (non-Javadoc)
     * @see com.iss.mobile.congress.eci.app2015.parser.Parser#validate(com.iss.mobile.congress.eci.app2015.parser.ParseResult)
     */
    @Override
    public boolean validate(ParseResult parseResult) {
	// Accepts any result; the status checks are done in validateStatus.
	boolean result = true;
	
	return result;
    }
}
