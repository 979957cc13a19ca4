/*
 * Shows the application-wide feedback form through FeedbackHelper and acts as its
 * FeedbackDelegate, so the helper gets the feedback type, target id and target label from this
 * activity. Cancelling the dialog finishes the activity. On a configuration change,
 * onRetainNonConfigurationInstance dismisses the showing dialog and packs the trimmed comment and
 * rating into a FeedBackBean. The next onCreate gets it back through
 * getLastNonConfigurationInstance and refills the form.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.eci.app2015.util.feedback.FeedbackDelegate;
import com.iss.mobile.congress.eci.app2015.util.feedback.FeedbackHelper;

/**
 * FeedBack activity which is able to store data of user input during its lifecycle
 * 
 */
public class FeedBackActivity extends Activity implements FeedbackDelegate{

	Activity act;
	private FeedbackHelper feedbackHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_white);
		getActionBar()
				.setBackgroundDrawable(
						new ColorDrawable(Color.parseColor("#626261")));
		act = this;
		feedbackHelper = new FeedbackHelper((FeedbackDelegate) FeedBackActivity.this);
		feedbackHelper.showFeedbackForm(FeedBackActivity.this, getResources()
				.getConfiguration().orientation, true);
		// Cancelling the dialog, for example with the back key, closes this activity as well.
		feedbackHelper.getFeedbackDialog().setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						act.finish();
					}
				});
		// Non-null only when the previous instance returned a FeedBackBean from
		// onRetainNonConfigurationInstance; on a first start the form stays empty.
		FeedBackBean data = (FeedBackBean) getLastNonConfigurationInstance();
		if (data != null) {
			feedbackHelper.showFeedbackForm(FeedBackActivity.this,
					getResources().getConfiguration().orientation, true);
			feedbackHelper.commentText.setText(data.commentText);
			feedbackHelper.raitingBar.setRate(data.rating);
		}
	}

	/**
	 * Holds the form's comment and rating across a recreation of the activity; it is separate from
	 * the transport FeedbackBean.
	 */
	class FeedBackBean {
		String commentText;
		int rating;

		public FeedBackBean(String commentText, int rating) {
			this.commentText = commentText;
			this.rating = rating;
		}
	}

	@Override
	public FeedbackBean.FeedbackType getFeedbackType() {
		return FeedbackBean.FeedbackType.APPLICATION;
	}

	@Override
	public long getFeedbackTargetId() {
		// Returns -1 as the target id because the feedback type is APPLICATION rather than a
		// specific item.
		return -1;
	}

	@Override
	public String getFeedbackTargetText() {
		return getString(R.string.feedback_overall_in);
	}

	/**
	 * Runs before the activity is destroyed for a configuration change. It returns null when there
	 * is no helper or the dialog is already closed, and the new instance then shows an empty form.
	 */
	public Object onRetainNonConfigurationInstance() {
		FeedBackBean data = null;
		if (feedbackHelper != null
				&& feedbackHelper.getFeedbackDialog().isShowing()) {
			feedbackHelper.getFeedbackDialog().dismiss();
			data = new FeedBackBean(
					feedbackHelper.commentText.getText().toString().trim(),
					feedbackHelper.raitingBar.getRate());
		}
		return data;
	}

	public FeedbackHelper getFeedbackHelper() {
		return feedbackHelper;
	}

	public void setFeedbackHelper(FeedbackHelper feedbackHelper) {
		this.feedbackHelper = feedbackHelper;
	}
}
