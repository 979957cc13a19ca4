/*
 * Converts the "sponsors" array of a JSON response into Sponsor objects inside a fresh
 * SponsorsParseResult. That result replaces the inherited parseResult only after every element has
 * been read, so a JSONException leaves the previous result in place. The constructor seeds
 * parseResult with an empty result, and validate accepts anything.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorsParser extends Parser {
	private static final String TAG = "SponsorsParser";

	public SponsorsParser(Context context) {
		super(context);
	    Log.d(TAG, "SponsorsParser()");
	    parseResult = new SponsorsParseResult();
	}

	/* (non-Javadoc)
	 * @see com.iss.mobile.congress.eci.app2015.parser.Parser#parseJSON(org.json.JSONObject)
	 */
	@Override
	public boolean parseJSON(JSONObject response) throws JSONException {
	    Log.d(TAG, "parseJSON() start");
		SponsorsParseResult sponsorsParseResult = new SponsorsParseResult();
		JSONObject responseObj = response;
				
		List<Sponsor> sponsorsList = new ArrayList<Sponsor>();
		// "sponsors" is required; getJSONArray throws JSONException when it is missing, and the
		// cast below assumes each element is an object.
		JSONArray sponsorsArr = responseObj.getJSONArray("sponsors");
		for (int i = 0; i < sponsorsArr.length(); i++) {
			JSONObject sponsorObject = (JSONObject)sponsorsArr.get(i);
			// Only id, description, web URL and the main flag are filled in here; title, logo,
			// congress id, status and banners keep their defaults.
			Sponsor sponsor = new Sponsor();
			
			sponsor.setId(sponsorObject.getLong("sponsorId"));
			sponsor.setDescription(sponsorObject.getString("description"));
			sponsor.setUrl(sponsorObject.getString("webURL"));

			// isNull is true both for a missing key and for a JSON null, so either case yields
			// false instead of throwing.
			if(!sponsorObject.isNull("main"))
				sponsor.setMainSponsor(sponsorObject.getBoolean("main"));
			else
				sponsor.setMainSponsor(false);
			
		    sponsorsList.add(sponsor);
		}
		
		sponsorsParseResult.setSponsorList(sponsorsList);
	
		parseResult = sponsorsParseResult;
	
		return true;
	}
	
    /* (non-Javadoc)
     * @see com.iss.mobile.congress.eci.app2015.parser.Parser#validate(com.iss.mobile.congress.eci.app2015.parser.ParseResult)
     */
    @Override
    public boolean validate(ParseResult parseResult) {
	boolean result = true;
	
	return result;
    }


}
