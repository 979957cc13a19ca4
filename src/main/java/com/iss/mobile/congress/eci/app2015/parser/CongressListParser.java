/*
 * Turns the congress list response into a CongressListParseResult holding maps, sponsors and
 * congresses. Parser.parse checks the status first and then calls parseJSON. parseJSON reads the
 * three arrays under the response object in order and installs a freshly built result in place of
 * the one made in the constructor.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Map;
import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CongressListParser extends Parser {

	private final static String TAG = "CongressListParser";

	public CongressListParser(Context context) {
		super(context);
		Log.d(TAG, "CongressListParser()");

		// Placeholder result that Parser.parse writes the status or error into before parseJSON
		// runs.
		parseResult = new CongressListParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");

		CongressListParseResult congressListParseResult = new CongressListParseResult();

		// These lists sit one level down, under the response key, unlike the messages and
		// presentations responses, which are read from the top-level object.
		JSONObject responseObj = (JSONObject) resultJSON.get(RESPONSE);

		// Any missing key or wrongly typed value throws JSONException, which Parser.parse turns
		// into a parsing error, so one bad entry fails the whole response.
		JSONArray mapListArr = responseObj.getJSONArray("mapList");
		List<Map> mapList = new ArrayList<Map>();
		for (int i = 0; i < mapListArr.length(); i++) {
			JSONObject mapObj = (JSONObject) mapListArr.get(i);
			Map map = new Map();
			map.setId(mapObj.getInt("mapId"));
			map.setUrl(mapObj.getString("mapUrl"));
			// A map's congress id is read as a string, while sponsors and congresses read it as a
			// long.
			map.setCongressId(mapObj.getString("congressId"));

			mapList.add(map);

			Log.d(TAG, "map=" + map);
		}
		congressListParseResult.setMapList(mapList);

		JSONArray sponsorListArr = responseObj.getJSONArray("sponsorList");
		List<Sponsor> sponsorList = new ArrayList<Sponsor>();
		for (int i = 0; i < sponsorListArr.length(); i++) {
			JSONObject sponsorObj = (JSONObject) sponsorListArr.get(i);
			Sponsor sponsor = new Sponsor();
			sponsor.setId(sponsorObj.getLong("sponsorId"));
			sponsor.setTitle(sponsorObj.getString("sponsorName"));
			sponsor.setDescription(sponsorObj.getString("sponsorDescr"));
			sponsor.setUrl(sponsorObj.getString("sponsorUrl"));
			sponsor.setLogo(sponsorObj.getString("sponsorLogo"));
			sponsor.setCongressId(sponsorObj.getLong("congressId"));

			sponsorList.add(sponsor);

			Log.d(TAG, "sponsor=" + sponsor);
		}
		congressListParseResult.setSponsorList(sponsorList);

		JSONArray congressListArr = responseObj.getJSONArray("congressList");
		List<Congress> congressList = new ArrayList<Congress>();
		for (int i = 0; i < congressListArr.length(); i++) {
			JSONObject congressObj = (JSONObject) congressListArr.get(i);
			Congress congress = new Congress();
			congress.setId(congressObj.getLong("congressId"));
			congress.setTitle(congressObj.getString("congressTitle"));
			congress.setVersion(congressObj.getString("congressVersion"));
			congress.setLogo(congressObj.getString("congressLogo"));

			congressList.add(congress);

			Log.d(TAG, "congress=" + congress);
		}
		congressListParseResult.setCongressList(congressList);

		// The new object replaces the constructor's result, so a status stored on that earlier
		// object is not carried over.
		parseResult = congressListParseResult;

		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}

}
