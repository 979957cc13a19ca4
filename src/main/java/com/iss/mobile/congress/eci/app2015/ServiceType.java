/*
 * Fixed set of constants with no fields or methods, one for each kind of service call the app
 * distinguishes.
 */
package com.iss.mobile.congress.eci.app2015;

public  enum ServiceType {
	
		INIT_APPLICATION,
        CONGRESS_VERSION_CHECK,
		GET_CONGRESS_LIST,
		GET_SESSIONS_FOR_CONGRESS,
		GET_PRESENTATIONS_FOR_SESSION,
		GET_MESSAGES_FOR_CONGRESS,
		GET_SPONSORS_FOR_CONGRESS,
		DOWNLOAD,
        REGISTER_DEVICE,
        GET_MAIN_SPONSOR_BANNER
			

}
