package com.iss.mobile.congress.eci.app2015;

import android.content.Context;
import android.util.Log;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client for the content server: a DefaultHttpClient whose connection and socket
 * timeouts (milliseconds) come from R.string.connection_timeout and R.string.socket_timeout.
 */
public class MyHttpClient extends DefaultHttpClient {

	private static final String TAG = "MyHttpClient";

	private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
	private static final int DEFAULT_SOCKET_TIMEOUT = 30000;

	/**
	 * Uses the application context for the timeouts.
	 */
	public MyHttpClient() {
		this(CongressApplication.getAppContext());
	}

	public MyHttpClient(Context context) {
		this(context.getString(R.string.connection_timeout), context.getString(R.string.socket_timeout));
	}

	/**
	 * The timeouts are milliseconds as text (the R.string values); text that is not a number
	 * leaves the default (10 s to connect, 30 s per read).
	 */
	public MyHttpClient(String connectionTimeout, String socketTimeout) {
		HttpParams params = getParams();
		HttpConnectionParams.setConnectionTimeout(params,
				parseTimeout(connectionTimeout, DEFAULT_CONNECTION_TIMEOUT));
		HttpConnectionParams.setSoTimeout(params, parseTimeout(socketTimeout, DEFAULT_SOCKET_TIMEOUT));
	}

	private static int parseTimeout(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			Log.w(TAG, "Timeout '" + value + "' is not a number, using " + defaultValue);
			return defaultValue;
		}
	}
}
