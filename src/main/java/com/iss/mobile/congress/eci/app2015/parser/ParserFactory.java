/*
 * Picks the Parser subclass for a service type, creating a new instance with the given context on
 * each call. A type without a case leaves the parser null, so callers must handle a null return.
 */
package com.iss.mobile.congress.eci.app2015.parser;

import android.content.Context;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.ServiceType;

/**
 * Factory to parsers.
 * 
 */
public abstract class ParserFactory {

	private static final String TAG = "ParserFactory";

	/**
	 * Returns parser that corresponding to <b>type</b> parameter
	 * 
	 * @param type
	 * @param context
	 * @return
	 */
	public static Parser getParser(ServiceType type, Context context) {
		Log.d(TAG, "type=" + type);

		Parser parser = null;

		// Each listed type maps to exactly one parser; for example, GET_MESSAGES_FOR_CONGRESS
		// gives a MessagesParser.
		switch (type) {
		case INIT_APPLICATION:
			parser = new InitParser(context);
			break;

		case CONGRESS_VERSION_CHECK:
			parser = new VersionCheckParser(context);
			break;
		case GET_CONGRESS_LIST:
			parser = new CongressListParser(context);
			break;
		case GET_SESSIONS_FOR_CONGRESS:
			parser = new SessionsParser(context);
			break;
		case GET_PRESENTATIONS_FOR_SESSION:
			parser = new PresentationsParser(context);
			break;
		case GET_MESSAGES_FOR_CONGRESS:
			parser = new MessagesParser(context);
			break;
		case GET_SPONSORS_FOR_CONGRESS:
			parser = new SponsorsParser(context);
			break;
		default:
			break;
		}

		return parser;
	}

}
