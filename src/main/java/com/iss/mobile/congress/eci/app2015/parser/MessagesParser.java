/*
 * Builds a MessagesParseResult from the messagesList array at the top level of the response. Each
 * entry becomes one Message with id, content, time and congress id, and the time is kept as the
 * raw string.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.parser.entities.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesParser extends Parser {

	private final static String TAG = "MessagesParser";

	public MessagesParser(Context context) {
		super(context);
		Log.d(TAG, "MessagesParser()");

		parseResult = new MessagesParseResult();
	}

	@Override
	public boolean parseJSON(JSONObject resultJSON) throws JSONException {
		Log.d(TAG, "parseJSON() start");

		MessagesParseResult messageParseResult = new MessagesParseResult();

		JSONObject responseObj = resultJSON;

		// A missing messagesList, or a missing field in any entry, throws JSONException, which
		// Parser.parse reports as a parsing error. An empty array gives an empty list.
		JSONArray messageListArr = responseObj.getJSONArray("messagesList");
		List<Message> messageList = new ArrayList<Message>();
		for (int i = 0; i < messageListArr.length(); i++) {
			JSONObject messageObj = (JSONObject) messageListArr.get(i);
			Message message = new Message();
			message.setId(messageObj.getLong("messageId"));
			message.setContent(messageObj.getString("messageContent"));
			message.setTime(messageObj.getString("messageTime"));
			message.setCongressId(messageObj.getLong("congressId"));

			messageList.add(message);

			Log.d(TAG, "message=" + message);
		}
		messageParseResult.setMessageList(messageList);

		// Replaces the constructor's result with the newly built one.
		parseResult = messageParseResult;

		return true;
	}

	@Override
	public boolean validate(ParseResult parseResult) {
		return true;
	}

}
