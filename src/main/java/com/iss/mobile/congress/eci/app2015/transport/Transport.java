package com.iss.mobile.congress.eci.app2015.transport;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts a JSON body to one full URL and hands back the server's answer as text.
 */
public class Transport {

	private static final String TAG = "Transport";
	private static final String ENCODING = "UTF-8";
	private static final String CONTENT_TYPE = "application/json; charset=UTF-8";

	private String url;
	private int connectionTimeout;
	private int socketTimeout;

	/**
	 * The timeouts are milliseconds as text (the R.string values); text that is not a number
	 * means no timeout.
	 */
	public Transport(String url, String connectionTimeout, String socketTimeout) {
		this.url = url;
		this.connectionTimeout = parseTimeout(connectionTimeout);
		this.socketTimeout = parseTimeout(socketTimeout);
	}

	/**
	 * POSTs body as UTF-8 JSON and returns the response body, whatever the HTTP status; the
	 * caller reads the "status" inside it. Throws IOException when the server cannot be reached
	 * or sends no body.
	 */
	public String executeRequestString(String body) throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpPost post = new HttpPost(url);
			StringEntity entity = new StringEntity(body == null ? "" : body, ENCODING);
			entity.setContentType(CONTENT_TYPE);
			post.setEntity(entity);

			Log.d(TAG, "POST " + url);
			HttpResponse response = client.execute(post);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity == null) {
				throw new IOException("No response body from " + url + ", HTTP "
						+ response.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(responseEntity, ENCODING);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static int parseTimeout(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			Log.w(TAG, "Timeout '" + value + "' is not a number, none used");
			return 0;
		}
	}
}
