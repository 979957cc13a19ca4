/*
 * Builds a title-less dialog from the feedback layout, with cancel and send buttons, a rating bar
 * and a comment field, once per helper. showFeedbackForm clears the inputs, sizes the window from
 * display metrics and shows the dialog. Send checks that a comment or a rating was given, builds a
 * FeedbackBean from the inputs and the delegate, and checks that the database holds fewer than
 * three feedbacks for that target and type. Only then does it hand the bean to FeedbackSender. A
 * context must be set before setUpViews runs, which every public constructor does.
 */
package com.iss.mobile.congress.eci.app2015.util.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.eci.app2015.transport.feedback.FeedbackSender;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

public class FeedbackHelper {
	
	/**
	 * May stay null with the Context-only constructor; createFeedback calls it on send, so
	 * setDelegate must supply one before the send button is used.
	 */
	private FeedbackDelegate delegate;
	private Context context;
	private ImageView cancelImage;
	private ImageView sendImage;
	public EditText commentText;
	private Dialog feedbackDialog;
	public CongressRatingBar raitingBar;


	/**
	 * conf is compared with Configuration.ORIENTATION_LANDSCAPE. A tablet in landscape gets 90% of
	 * the display width and 80% of its height, so 1280 by 800 gives 1152 by 640; every other case
	 * gets full width and 70% of the height.
	 */
	public void showFeedbackForm(final Activity act, int conf, boolean needDestroyActivity) {
		if (context == null) {
			throw new IllegalArgumentException("context not initialized or set!!");
		}
		// The rating and comment are cleared on each call, so input from an earlier showing is not
		// kept.
		getRaitingBar().setRate(0);
		commentText.setText("");
		commentText.setHint("Enter your text here...");
		AppUtilManager.getMetrics(act);
		if (AppUtilManager.isTablet(act)) {
			if (conf == Configuration.ORIENTATION_LANDSCAPE) {
				feedbackDialog.getWindow().setLayout(
						Math.round(AppUtilManager.getInstance().getDisplayWidth() * 0.9f),
						Math.round(AppUtilManager.getInstance().getDisplayHeight() * 0.8f));

			} else {
				feedbackDialog.getWindow()
				.setLayout(LayoutParams.MATCH_PARENT,
						Math.round(AppUtilManager.getInstance().getDisplayHeight() * 0.7f));
			}
		} else {
			if (conf == Configuration.ORIENTATION_LANDSCAPE) {
				feedbackDialog
						.getWindow()
						.setLayout(
								LayoutParams.MATCH_PARENT,
								Math.round(AppUtilManager.getInstance().getDisplayHeight() * 0.7f));
			} else {
				feedbackDialog
						.getWindow()
						.setLayout(
								LayoutParams.MATCH_PARENT,
								Math.round(AppUtilManager.getInstance().getDisplayHeight() * 0.7f));
			}

		}
		// Replaces the listeners from setUpViews so that cancel, and a successful send, also
		// finish act; once replaced, they stay for later calls with false as well.
		if (needDestroyActivity) {
			cancelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					feedbackDialog.dismiss();
					act.finish();
				}
			});

			sendImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (FeedbackHelper.sendfeedBackClick(raitingBar, commentText, delegate, context)) {
						feedbackDialog.dismiss();
						act.finish();
					}
				}
			});
		}
		feedbackDialog.show();
	}

	private FeedbackHelper() {
	}
	public FeedbackHelper(Context context) {
		this.context = context;
		setUpViews();
	}
	public FeedbackHelper(FeedbackDelegate delegate, Context context) {
		this.delegate = delegate;
		this.context = context;
		setUpViews();
	}

	/**
	 * context is set only when the delegate is an Activity, so this constructor needs an Activity
	 * delegate for setUpViews to have a context.
	 */
	public FeedbackHelper(FeedbackDelegate delegate) {
		this();
		if (delegate instanceof Activity) {
			this.context = (Context) delegate;
		}
		this.delegate = delegate;
		setUpViews();
	}

	private void setUpViews() {
		feedbackDialog = new Dialog(context);
		feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is detached from its inflated parent so the
		// dialog can take it as its own content
		LayoutInflater convertViewInflater = LayoutInflater.from(context);
		View convertView = convertViewInflater.inflate(R.layout.feedback, null);
		View contentView = convertView.findViewById(R.id.relativeLayout1);
		if (contentView.getParent() != null) {
			((LinearLayout) convertView).removeView(contentView);
		}
		feedbackDialog.setContentView(contentView);

		cancelImage = (ImageView) feedbackDialog.findViewById(R.id.feedback_cancel);
		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedbackDialog.dismiss();
			}
		});
		sendImage = (ImageView) feedbackDialog.findViewById(R.id.feedback_send);
		sendImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open when sending fails, keeping the user's input behind the
				// error toast.
				if (FeedbackHelper.sendfeedBackClick(raitingBar, commentText, delegate, context)) {
					feedbackDialog.dismiss();
				}
			}
		});

		raitingBar = (CongressRatingBar) feedbackDialog.findViewById(R.id.feedback_rating);
		commentText = (EditText) feedbackDialog.findViewById(R.id.feedback_comment);
		TextView targetText = (TextView) feedbackDialog.findViewById(R.id.feedback_text);
		// The target text is set only here, so a delegate passed later through setDelegate does
		// not change it.
		if (this.delegate != null) {
			targetText.setText(this.delegate.getFeedbackTargetText());
		}
	}

	/**
	 * Returns true only when the bean was handed to FeedbackSender; otherwise one of the two error
	 * toasts is shown.
	 */
	public static boolean sendfeedBackClick(CongressRatingBar raitingBar, EditText commentText,
			FeedbackDelegate delegate, Context context) {
		if (validateInputs(raitingBar, commentText)) {
			FeedbackBean bean = createFeedback(raitingBar, commentText, delegate);
			if (FeedbackHelper.validateFeedbackBean(bean, context)) {
				sendFeedback(bean, context);
				return true;
			} else {
				showLimitError(context);
			}
		} else {
			showErrorHint(context);
		}
		return false;
	}

	private static boolean validateInputs(CongressRatingBar raitingBar, EditText commentText) {
		// Fails only when the comment is empty and no star is chosen; either one alone is enough,
		// so rating 0 with comment "ok" passes.
		return "".equals(commentText.getText().toString()) && raitingBar.getRate() <= 0 ? false
				: true;
	}

	private static void sendFeedback(FeedbackBean bean, Context context) {
		new FeedbackSender(context.getApplicationContext()).execute(bean);
	}

	private static FeedbackBean createFeedback(CongressRatingBar raitingBar, EditText commentText,
			FeedbackDelegate delegate) {
		FeedbackBean bean = new FeedbackBean();
		bean.setComment(commentText.getText().toString());
		bean.setRaiting(raitingBar.getRate());
		bean.setTargetId(delegate.getFeedbackTargetId());
		bean.setType(delegate.getFeedbackType());
		return bean;
	}

	private static boolean validateFeedbackBean(FeedbackBean bean, Context context) {
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
		cda.open();
		Cursor cursor = cda.fetchFeedback(bean.getTargetId(), bean.getType().getType());
		// Fewer than three stored feedbacks for this target and type are allowed; with three
		// already stored, the limit toast is shown and nothing is sent.
		boolean result = cursor.getCount() < 3? true: false;
		cursor.close();
		cda.close();
		return result;
	}

	private static void showErrorHint(Context context) {
		Toast.makeText(context, context.getString(R.string.feedback_input_error),
				Toast.LENGTH_SHORT).show();
	}

	private static void showLimitError(Context context) {
		Toast.makeText(context, context.getString(R.string.feedback_limit_exceed),
				Toast.LENGTH_SHORT).show();
	}

	public FeedbackDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(FeedbackDelegate delegate) {
		this.delegate = delegate;
	}

	public ImageView getCancelImage() {
		return cancelImage;
	}

	/**
	 * Listeners stay on the view they were set on; a replacement view gets one only when
	 * showFeedbackForm runs with needDestroyActivity.
	 */
	public void setCancelImage(ImageView cancelImage) {
		this.cancelImage = cancelImage;
	}

	public ImageView getSendImage() {
		return sendImage;
	}

	public void setSendImage(ImageView sendImage) {
		this.sendImage = sendImage;
	}

	public EditText getCommentText() {
		return commentText;
	}

	public void setCommentText(EditText commentText) {
		this.commentText = commentText;
	}

	public Dialog getFeedbackDialog() {
		return feedbackDialog;
	}

	public void setFeedbackDialog(Dialog feedbackDialog) {
		this.feedbackDialog = feedbackDialog;
	}

	public CongressRatingBar getRaitingBar() {
		return raitingBar;
	}

	/**
	 * Send clicks read the raitingBar and commentText fields at click time, so setting them here
	 * changes what is sent but not which views the dialog shows.
	 */
	public void setRaitingBar(CongressRatingBar raitingBar) {
		this.raitingBar = raitingBar;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
