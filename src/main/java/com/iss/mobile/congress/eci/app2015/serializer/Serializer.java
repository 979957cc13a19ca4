/*
 * Base for the request builders: each subclass keeps the client version passed to this constructor
 * and turns positional string arguments into a JSON request string.
 */
package com.iss.mobile.congress.eci.app2015.serializer;

public abstract class Serializer {
	
	public static String REQUEST = "request";
	public static String TYPE_PARAM = "type";
	public static String VERSION_PARAM = "version";
	public static String AUTH_ID_PARAM = "authId";
	
	protected String version;
	
	public Serializer(String version) {
		this.version = version;
	}	
	
	public abstract String generateJSONStr(String... params);

}
