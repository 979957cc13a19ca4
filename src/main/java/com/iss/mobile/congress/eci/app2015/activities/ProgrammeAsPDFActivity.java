package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;
import com.iss.mobile.congress.eci.app2015.util.feedback.FeedbackDelegate;
import com.iss.mobile.congress.eci.app2015.util.feedback.FeedbackHelper;

import java.io.IOException;

/**
 * Shows a downloaded PDF inside the app, one image per page. By default the programme; subclasses
 * pick another file in loadPDFFile (SponsorsActivity, VenueDetailsActivity) and may show a
 * feedback control (isFeedbackButtonVisible). Where the pages cannot be rendered (before
 * Lollipop, or without the native renderer) the file goes to ProgramPDFActivity instead.
 */
public class ProgrammeAsPDFActivity extends Activity implements FeedbackDelegate {

	private static final String TAG = "ProgrammeAsPDFActivity";

	/**
	 * The File entity to show, set by loadPDFFile; null when there is none.
	 */
	private File program;

	private LinearLayout pages;

	private RenderPagesTask renderTask;

	private FeedbackHelper feedbackHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.programme_as_pdf);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));

		loadPDFFile();

		java.io.File pdfFile = null;
		if (program != null) {
			try {
				pdfFile = new java.io.File(AppUtilManager.getFilePath(program));
			} catch (IOException e) {
				Log.d(TAG, "no path for " + program + ": " + e.getMessage());
			}
		}
		if (pdfFile == null || !pdfFile.isFile()) {
			goToNoContent();
			return;
		}

		setTitle(program.getDisplayTitle());

		View feedback = findViewById(R.id.pdf_feedback);
		if (isFeedbackButtonVisible()) {
			feedback.setVisibility(View.VISIBLE);
			feedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showFeedbackForm();
				}
			});
		} else {
			feedback.setVisibility(View.GONE);
		}

		// PdfRenderer needs Lollipop; older devices get the external viewer instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			openExternally();
			return;
		}

		pages = (LinearLayout) findViewById(R.id.pdf_pages);
		renderTask = new RenderPagesTask(getResources().getDisplayMetrics().widthPixels);
		renderTask.execute(pdfFile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		if (renderTask != null) {
			renderTask.cancel(false);
		}
		if (feedbackHelper != null && feedbackHelper.getFeedbackDialog().isShowing()) {
			feedbackHelper.getFeedbackDialog().dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	/**
	 * Picks the file to show through setProgram. Here: the programme (the file named "program").
	 */
	public void loadPDFFile() {
		setProgram(AppUtilManager.getFileByName("program", this));
	}

	public void setProgram(File program) {
		this.program = program;
	}

	/**
	 * Whether the feedback control is shown; subclasses turn it on.
	 */
	public boolean isFeedbackButtonVisible() {
		return false;
	}

	/**
	 * The same message and exit as ProgramPDFActivity when there is nothing to show.
	 */
	private void goToNoContent() {
		finish();
		Toast.makeText(this, "No PDF File to view", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hands the file to ProgramPDFActivity, which opens it in another app, and closes this screen.
	 */
	private void openExternally() {
		Intent intent = new Intent(this, ProgramPDFActivity.class);
		intent.putExtra("pdf.file.id.intent", program.getFileId());
		startActivity(intent);
		finish();
	}

	private void showFeedbackForm() {
		if (feedbackHelper == null) {
			feedbackHelper = new FeedbackHelper(this, this);
		}
		feedbackHelper.showFeedbackForm(this, getResources().getConfiguration().orientation, false);
	}

	@Override
	public FeedbackBean.FeedbackType getFeedbackType() {
		return FeedbackBean.FeedbackType.VENUE;
	}

	/**
	 * The file's parent id, as the venue list (VenueInformationActivity) addresses venue feedback.
	 */
	@Override
	public long getFeedbackTargetId() {
		return program == null ? -1 : program.getParentId();
	}

	@Override
	public String getFeedbackTargetText() {
		return getString(R.string.feedback_text);
	}

	/**
	 * Renders the pages off the UI thread at the given width and adds each as an ImageView as soon
	 * as it is ready. Returns the number of pages shown, or -1 when the file could not be rendered.
	 */
	private class RenderPagesTask extends AsyncTask<java.io.File, Bitmap, Integer> {

		private final int width;

		RenderPagesTask(int width) {
			this.width = width;
		}

		@Override
		protected Integer doInBackground(java.io.File... files) {
			ParcelFileDescriptor descriptor = null;
			PdfRenderer renderer = null;
			int rendered = 0;
			try {
				descriptor = ParcelFileDescriptor.open(files[0], ParcelFileDescriptor.MODE_READ_ONLY);
				renderer = new PdfRenderer(descriptor);
				for (int i = 0; i < renderer.getPageCount() && !isCancelled(); i++) {
					PdfRenderer.Page page = renderer.openPage(i);
					try {
						int height = Math.max(1, (int) ((long) width * page.getHeight() / page.getWidth()));
						Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						// Pages are transparent where nothing is drawn.
						bitmap.eraseColor(Color.WHITE);
						page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
						publishProgress(bitmap);
						rendered++;
					} finally {
						page.close();
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "cannot render " + files[0] + ": " + e);
				rendered = -1;
			} catch (LinkageError e) {
				// The renderer is native; a platform without it cannot render here.
				Log.d(TAG, "no PDF renderer: " + e);
				rendered = -1;
			} finally {
				if (renderer != null) {
					renderer.close();
				}
				if (descriptor != null) {
					try {
						descriptor.close();
					} catch (IOException e) {
						Log.d(TAG, "close: " + e.getMessage());
					}
				}
			}
			return rendered;
		}

		@Override
		protected void onProgressUpdate(Bitmap... bitmaps) {
			for (Bitmap bitmap : bitmaps) {
				ImageView pageView = new ImageView(ProgrammeAsPDFActivity.this);
				pageView.setAdjustViewBounds(true);
				pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				pageView.setImageBitmap(bitmap);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.bottomMargin = (int) AppUtilManager.dpToPxFloat(4);
				pages.addView(pageView, params);
			}
		}

		@Override
		protected void onPostExecute(Integer rendered) {
			Log.d(TAG, "pages rendered: " + rendered);
			if ((rendered == null || rendered < 0) && !isFinishing()) {
				// Nothing could be rendered here: try another app.
				openExternally();
			}
		}
	}
}
