package com.iss.mobile.congress.eci.app2015.transport;

import android.util.Log;

import com.iss.mobile.congress.eci.app2015.MyHttpClient;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Posts a JSON body to one full URL and hands back the server's answer as text.
 */
public class Transport {

	private static final String TAG = "Transport";
	private static final String ENCODING = "UTF-8";
	private static final String CONTENT_TYPE = "application/json; charset=UTF-8";

	private String url;
	private String connectionTimeout;
	private String socketTimeout;

	/**
	 * The timeouts are milliseconds as text (the R.string values), as MyHttpClient reads them.
	 */
	public Transport(String url, String connectionTimeout, String socketTimeout) {
		this.url = url;
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}

	/**
	 * POSTs body as UTF-8 JSON and returns the response body, whatever the HTTP status; the
	 * caller reads the "status" inside it. Throws IOException when the server cannot be reached
	 * or sends no body.
	 */
	public String executeRequestString(String body) throws IOException {
		MyHttpClient client = new MyHttpClient(connectionTimeout, socketTimeout);
		try {
			HttpPost post = new HttpPost(url);
			StringEntity entity = new StringEntity(body, ENCODING);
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
}
