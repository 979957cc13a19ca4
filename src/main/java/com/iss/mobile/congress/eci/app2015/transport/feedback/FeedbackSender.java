package com.iss.mobile.congress.eci.app2015.transport.feedback;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.Parser;
import com.iss.mobile.congress.eci.app2015.transport.Transport;

import org.json.JSONObject;

/**
 * Sends one FeedbackBean to server_address + "/content/upload/feedback". When the server answers
 * {"status":"OK"}, a Feedbacks row (target id, type) is stored, which is what FeedbackHelper counts
 * for its limit of three per target.
 */
public class FeedbackSender extends AsyncTask<FeedbackBean, Void, Boolean> {

	private static final String TAG = "FeedbackSender";

	private Context context;
	private String url;
	private String connectionTimeout;
	private String socketTimeout;

	/**
	 * Resources are read on the calling thread.
	 */
	public FeedbackSender(Context context) {
		this.context = context;
		this.url = context.getString(R.string.server_address) + "/content/upload/feedback";
		this.connectionTimeout = context.getString(R.string.connection_timeout);
		this.socketTimeout = context.getString(R.string.socket_timeout);
	}

	/**
	 * True only when the server accepted the feedback and its row was stored.
	 */
	@Override
	protected Boolean doInBackground(FeedbackBean... params) {
		FeedbackBean bean = params[0];
		try {
			Transport transport = new Transport(url, connectionTimeout, socketTimeout);
			String response = transport.executeRequestString(bean.toJSON());
			Log.d(TAG, "response " + response);
			String status = new JSONObject(response).optString(Parser.STATUS, null);
			if (!Parser.STATUS_OK.equals(status)) {
				Log.w(TAG, "Feedback refused, status " + status);
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to send " + bean, e);
			return false;
		}

		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		try {
			cda.open();
			return cda.createFeedback(bean.getTargetId(), bean.getType().getType()) != -1;
		} catch (Exception e) {
			Log.e(TAG, "Failed to store " + bean, e);
			return false;
		} finally {
			cda.close();
		}
	}
}
