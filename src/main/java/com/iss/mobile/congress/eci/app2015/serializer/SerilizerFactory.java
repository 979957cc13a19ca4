/*
 * Maps a ServiceType to a fresh serializer bound to the given client version; callers then pass
 * that serializer's expected positional arguments to generateJSONStr. Each call constructs a new
 * object, so nothing is shared between requests.
 */
package com.iss.mobile.congress.eci.app2015.serializer;

import android.util.Log;

import com.iss.mobile.congress.eci.app2015.ServiceType;

public abstract class SerilizerFactory {

	private static final String TAG = "SerilizerFactory";

	public static Serializer getSerilizer(ServiceType type, String version) {

		Serializer resultSerializer = null;
		Log.d(TAG, "type=" + type + ", version=" + version);
		switch (type) {
			case INIT_APPLICATION:
				resultSerializer = new InitSerializer(version);
				break;

			case CONGRESS_VERSION_CHECK:
				resultSerializer = new VersionCheckSerializer(version);
				break;
	
			case GET_CONGRESS_LIST:	
			resultSerializer = new CongressListSerializer(version);
				break;
	
			case GET_SESSIONS_FOR_CONGRESS:
				resultSerializer = new SessionsSerializer(version);	
				break;
	
			case GET_PRESENTATIONS_FOR_SESSION:
				resultSerializer = new PresentationsSerializer(version);
				break;
	
			case GET_SPONSORS_FOR_CONGRESS:
				resultSerializer = new SponsorsSerializer(version);
				break;
	
			case GET_MESSAGES_FOR_CONGRESS:
				resultSerializer = new MessagesSerializer(version);
				break;
				
	     	case REGISTER_DEVICE:
	     		resultSerializer = new RegisterDeviceSerializer(version);
	     		break;
		}
		// A ServiceType with no case above leaves the result null, so callers must check it before
		// use.
		return resultSerializer;
	}

}
