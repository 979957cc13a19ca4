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

	/**
	 * A null context, or a timeout that is missing or not a number, leaves the default
	 * (10 s to connect, 30 s per read).
	 */
	public MyHttpClient(Context context) {
		super();
		HttpParams params = getParams();
		HttpConnectionParams.setConnectionTimeout(params,
				readTimeout(context, R.string.connection_timeout, DEFAULT_CONNECTION_TIMEOUT));
		HttpConnectionParams.setSoTimeout(params,
				readTimeout(context, R.string.socket_timeout, DEFAULT_SOCKET_TIMEOUT));
	}

	private static int readTimeout(Context context, int resId, int defaultValue) {
		if (context == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(context.getString(resId).trim());
		} catch (Exception e) {
			Log.w(TAG, "Timeout resource unusable, using " + defaultValue, e);
			return defaultValue;
		}
	}
}
