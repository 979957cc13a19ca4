/*
 * Turns the sessions JSON response into a SessionsParseResult holding four lists: session types,
 * rooms, sessions, and the distinct time blocks (date, start, end) drawn from the sessions. The
 * constructor seeds the inherited parseResult with an empty result. parseJSON fills a fresh result
 * and assigns it to parseResult only after all three arrays have been read, so a JSONException
 * thrown partway leaves the earlier result in place. validate accepts any result.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionTimeBlock;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionsParser extends Parser {
	private static final String TAG = "SessionsParser";

	public SessionsParser(Context context) {
		super(context);
	    Log.d(TAG, "SessionsParser()");
	    // Seeds parseResult so it already holds a SessionsParseResult before any parse has run.
	    parseResult = new SessionsParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject response) throws JSONException {
	    Log.d(TAG, "parseJSON() start");
			
		// result is never changed, so the method returns true whenever it finishes; failures show
		// up only as a thrown JSONException.
		boolean result = true;
		SessionsParseResult sessionsParseResult = new SessionsParseResult();
		JSONObject responseObj = response;
	
		List<SessionType> sessionTypes = new ArrayList<SessionType>();
		// Each of sessionType, sessionRoom and sessionList is required: getJSONArray throws
		// JSONException when the key is absent or not an array, which aborts the whole parse.
		JSONArray sessionTypesList = responseObj.getJSONArray("sessionType");
		for (int i = 0; i < sessionTypesList.length(); i++) {
			// The cast assumes every array element is a JSON object; any other element throws
			// ClassCastException.
			JSONObject sessionTypeObject = (JSONObject)sessionTypesList.get(i);
			SessionType sessionType = new SessionType();
			sessionType.setTypeId(sessionTypeObject.getString("sessionTypeId"));
			sessionType.setColor(sessionTypeObject.getString("color"));
			sessionType.setSessionType(sessionTypeObject.getString("sessionType"));
			sessionType.setOrder(sessionTypeObject.getInt("order"));
			sessionType.setDescription(sessionTypeObject.getString("description"));
	
		    sessionTypes.add(sessionType);
		    
		    Log.d(TAG, "sessionType=" + sessionType);
		}
		sessionsParseResult.setSessionTypeList(sessionTypes);
	
		List<Room> rooms = new ArrayList<Room>();
		JSONArray roomsList = responseObj.getJSONArray("sessionRoom");
		for (int i = 0; i < roomsList.length(); i++) {
			JSONObject roomObject = (JSONObject)roomsList.get(i);
			Room room = new Room();
			room.setRoomId(roomObject.getString("sessionRoomId"));
			// The room's congress id comes from the app constant, not from the response, unlike
			// sessions, which read "congress" from each object.
			room.setCongressId(Constants.CONGRESS_ID);
	
		    rooms.add(room);
		    
		    Log.d(TAG, "room=" + room);
		}
		sessionsParseResult.setRoomList(rooms);
		
		JSONArray sessionsList = responseObj.getJSONArray("sessionList");
		List<SessionTimeBlock> sessionTimeBlockList = new ArrayList<SessionTimeBlock>();
		List<Session> sessionList = new ArrayList<Session>();
		for (int i = 0; i < sessionsList.length(); i++) {
			JSONObject sessionObject = (JSONObject)sessionsList.get(i);
			Session session = new Session();
			// Every session key read here is required; getLong and getString throw JSONException
			// when a key is missing.
			session.setId(sessionObject.getLong("sessionId"));
			session.setCongressId(sessionObject.getLong("congress"));
			session.setNumber(sessionObject.getString("sessionNumber"));
			session.setSessionTypeId(sessionObject.getString("sessionType"));
			session.setRoomId(sessionObject.getString("sessionRoom"));
			session.setTitle(sessionObject.getString("sessionTitle"));
			session.setDate(sessionObject.getString("sessionDate"));
			
			// Times are normalized to HH:MM. An 8-character value such as "09:30:00" loses its
			// last three characters and becomes "09:30". A 5-character value is kept as is. Any
			// other length leaves the empty string.
			String startTime = "";
			if (sessionObject.getString("sessionStartTime") != null){
				
				String json = sessionObject.getString("sessionStartTime");
				if (json.length() == 8 ){
				 startTime = json.substring(0, json.length()-3);
				}else if (json.length() == 5 ){
					startTime = json;
				}
			}
			session.setStartTime(startTime);
			
			// End time follows the same rule: "17:45" stays "17:45", while "9:30" (4 characters)
			// becomes "".
			String endTime = "";
			if (sessionObject.getString("sessionEndTime") != null){
				
				String json = sessionObject.getString("sessionEndTime");
				if (json.length() == 8 ){
				 endTime = json.substring(0, json.length()-3);
				}else if (json.length() == 5 ){
					endTime = json;
				}
			}
			session.setEndTime(endTime);
			
			Log.d(TAG, "session=" + session);
			
			// Builds one block from the date and the normalized times. contains relies on
			// SessionTimeBlock's equals, so which blocks count as duplicates depends on that
			// class. The list keeps first-seen order, and each contains call scans the whole list.
			SessionTimeBlock sessionTimeBlock = new SessionTimeBlock();
			sessionTimeBlock.setDate(sessionObject.getString("sessionDate"));
			sessionTimeBlock.setStartTime(startTime);
			sessionTimeBlock.setEndTime(endTime);
			// Do not add same sessionTimeBlock twice into list
			if(!sessionTimeBlockList.contains(sessionTimeBlock))
				sessionTimeBlockList.add(sessionTimeBlock);
		    sessionList.add(session);
		}
		sessionsParseResult.setSessionTimeBlockList(sessionTimeBlockList);
		sessionsParseResult.setSessionList(sessionList);
	
		parseResult = sessionsParseResult;
	
		return result;
	}

    /* (non-Javadoc)
     * @see com.iss.mobile.congress.eci.app2015.parser.Parser#validate(com.iss.mobile.congress.eci.app2015.parser.ParseResult)
     */
    @Override
    public boolean validate(ParseResult parseResult) {
	// Accepts every result, including one with empty lists; no content is inspected.
	boolean result = true;
	
	return result;
    }
	
}
