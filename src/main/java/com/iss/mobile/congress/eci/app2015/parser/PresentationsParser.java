/*
 * Converts the presentationsList array of a presentations response into a PresentationsParseResult
 * with two lists. Every entry becomes a Presentation, and entries with a non-null abstractId also
 * add an Abstract linked back by presentation id. Times are trimmed to hours and minutes, and each
 * presentation starts outside the plan.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentationsParser extends Parser {

	private final static String TAG = "PresentationsParser";

	public PresentationsParser(Context context) {
		super(context);
		Log.d(TAG, "PresentationsParser()");

		parseResult = new PresentationsParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");
		PresentationsParseResult presentationsParseResult = new PresentationsParseResult();

		JSONObject responseObj = resultJSON;

		List<Presentation> presentationList = new ArrayList<Presentation>();

		List<Abstract> abstractList = new ArrayList<Abstract>();

		JSONArray presentationListArr = responseObj.getJSONArray("presentationsList");
		for (int i = 0; i < presentationListArr.length(); i++) {
			JSONObject presentationObj = (JSONObject) presentationListArr
					.get(i);
			Presentation presentation = new Presentation();
			presentation.setPresentationId(presentationObj
					.getLong("presentationId"));
			presentation.setSessionId(presentationObj.getLong("sessionId"));
			// The presentation number is kept as a string; the plan managers use it as the key of
			// a plan row.
			presentation.setNumber(presentationObj.getString("presentationNumber"));
			presentation.setTitle(presentationObj.getString("title"));

			// set start time
			String startTime = "";
			// A startTime of eight characters keeps its first five, so 09:30:00 becomes 09:30. A
			// five-character value is kept as is, and any other length leaves the empty string.
			if (presentationObj.getString("startTime") != null) {
				String startTimeObj = presentationObj.getString("startTime");
				int lengthStartTime = startTimeObj.length();
				
				if (lengthStartTime == 8) {
					startTime = startTimeObj.substring(0, lengthStartTime - 3);
	
				} else if (lengthStartTime == 5) {
					startTime = startTimeObj;
				}
			}
			presentation.setStart(startTime);

			// set end time
			String endTime = "";
			if (presentationObj.getString("endTime") != null) {
				String endTimeObj = presentationObj.getString("endTime");
				int lengthEndTime = endTimeObj.length();
				
				// End times follow the same rule: 17:45:00 becomes 17:45, 17:45 stays, and other
				// lengths give an empty end.
				if (lengthEndTime == 8) {
					endTime = endTimeObj.substring(0, lengthEndTime - 3);

				} else if (lengthEndTime == 5) {
					endTime = endTimeObj;
				}
			}
			presentation.setEnd(endTime);

			// set isMyPlan
			presentation.setMyPlan(false);

			presentation.setMainAuthor(presentationObj.getString("mainAuthor"));

			// abstract
			if (!presentationObj.isNull("abstractId")) {
				
				Abstract abstr = new Abstract();
				// Besides the ids, title, body, keywords and author block are optional: each is
				// set only when present and not JSON null.
				abstr.setAbsctractId(presentationObj.getLong("abstractId"));

				if (!presentationObj.isNull("abstractTitle")) {
					abstr.setTitle(presentationObj.getString("abstractTitle"));
				}

				// abstract body
				if (!presentationObj.isNull("abstractBody")) {
					abstr.setBody(presentationObj.getString("abstractBody"));
				}

				// abstract keywords
				if (!presentationObj.isNull("keyWords")) {
					abstr.setKeyWords(presentationObj.getString("keyWords"));
				}

				// abstract authorsblock
				if (!presentationObj.isNull("authorsBlock")) {
					abstr.setAuthorBlock(presentationObj
							.getString("authorsBlock"));
				}

				// The abstract links to its presentation by repeating presentationId, which is
				// what relates the two lists.
				abstr.setPresentationId(presentationObj
						.getLong("presentationId"));

				abstractList.add(abstr);

				Log.d(TAG, "abstract=" + abstr);
			}
			// A presentation is added whether or not it has an abstract, so the abstract list can
			// be shorter than the presentation list.
			presentationList.add(presentation);

			Log.d(TAG, "presentation=" + presentation);
		}
		presentationsParseResult.setPresentationList(presentationList);
		presentationsParseResult.setAbstractList(abstractList);

		parseResult = presentationsParseResult;

		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}


}
