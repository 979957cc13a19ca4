package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.PdfType;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.RequestHelper;
import com.iss.mobile.congress.eci.app2015.api.APIFactory;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.myplan.CalendarAPIPlanManager;
import com.iss.mobile.congress.eci.app2015.myplan.DefaultPlanManager;
import com.iss.mobile.congress.eci.app2015.myplan.MyPlanManager;
import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;

import java.io.File;

/**
 * Shows the presentation selected in ApplicationSingleton (number, title, time, room, main author
 * and abstract) and lets the user add it to or remove it from My Agenda, write a note on it and
 * print it.
 */
public class PresentationDetailsActivity extends Activity {

	private static final String TAG = "PresentationDetailsActivity";

	/**
	 * Saved across a recreation while the calendar's insert screen is open.
	 */
	private static final String STATE_EVENT_ID_BEFORE_ADD = "eventIdBeforeAdd";

	private CongressDatabaseAdapter congressTableAdapter;
	private DatabaseHelper helper;
	private Presentation presentation;
	private Abstract presentationAbstract;
	private Room room;

	private MyPlanManager planManager;
	/**
	 * The calendar's last event id before its insert screen opened. A different id afterwards is
	 * the event the user saved; the same id means the insert was cancelled.
	 */
	private int eventIdBeforeAdd = -1;

	private Button planBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// Every screen that opens this one selects the presentation first.
		presentation = ApplicationSingleton.getInstance().getSelectedPresentation();
		if (savedInstanceState != null) {
			eventIdBeforeAdd = savedInstanceState.getInt(STATE_EVENT_ID_BEFORE_ADD, -1);
		}

		setContentView(R.layout.presentation_details);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));
		setTitle("Presentation " + presentation.getNumber());

		// Kept open for the note lookup; closed in onDestroy.
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();
		helper = new DatabaseHelper(congressTableAdapter);

		room = helper.getRoom(presentation.getRoomId());
		presentationAbstract = helper.getAbstractByPresentationId(presentation.getPresentationId());

		showPresentation();

		planBtn = (Button) findViewById(R.id.presentation_details_plan);
		planBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlan();
			}
		});

		Button noteBtn = (Button) findViewById(R.id.presentation_details_note);
		noteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNote();
			}
		});

		Button printBtn = (Button) findViewById(R.id.presentation_details_print);
		printBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				print();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// A new manager on every resume, as MyPlanTab does: the calendar may have come or gone.
		planManager = APIFactory.getPlanManager(this);
		updatePlanButton();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_EVENT_ID_BEFORE_ADD, eventIdBeforeAdd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		congressTableAdapter.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	/**
	 * The calendar plan manager only opens the calendar's insert screen (request code
	 * ADD_EVENT_CODE). Calendar apps usually answer RESULT_CANCELED even after saving, so the
	 * result code is ignored: a new last event id means an event was saved, and that id becomes
	 * the presentation's event id and its plan row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);

		if (requestCode == CalendarAPI.ADD_EVENT_CODE) {
			int eventId = APIFactory.getCalendarAPI(this).getLastEventId();
			Log.d(TAG, "last event id before=" + eventIdBeforeAdd + ", after=" + eventId);
			if (eventId > 0 && eventId != eventIdBeforeAdd) {
				presentation.setEventId(eventId);
				new DefaultPlanManager().addPresentationToPlan(presentation);
			}
			eventIdBeforeAdd = -1;
			updatePlanButton();
		}
	}

	private void showPresentation() {
		TextView title = (TextView) findViewById(R.id.presentation_details_title);
		title.setText(Html.fromHtml(presentation.getNumber() + ". " + presentation.getTitle()));

		TextView timeView = (TextView) findViewById(R.id.presentation_details_time);
		timeView.setText(getTimeAndRoom());

		TextView author = (TextView) findViewById(R.id.presentation_details_author);
		author.setText(presentation.getMainAuthor() == null ? "" : presentation.getMainAuthor());

		TextView abstractView = (TextView) findViewById(R.id.presentation_details_abstract);
		if (presentationAbstract == null) {
			abstractView.setText("No abstract available.");
		} else {
			abstractView.setText(Html.fromHtml(getAbstractHtml(false)));
		}
	}

	/**
	 * "HH:mm - HH:mm, room", leaving out what the presentation does not have.
	 */
	private String getTimeAndRoom() {
		StringBuilder text = new StringBuilder();
		String start = presentation.getStart();
		String end = presentation.getEnd();
		if (start != null && end != null && start.length() >= 5 && end.length() >= 5) {
			text.append(start.substring(0, 5)).append(" - ").append(end.substring(0, 5));
		}
		if (!TextUtils.isEmpty(room.getRoom())) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(room.getRoom());
		}
		return text.toString();
	}

	/**
	 * The abstract's title, authors, body and keywords as paragraphs, for the screen or, with
	 * forPrint, for the PDF.
	 */
	private String getAbstractHtml(boolean forPrint) {
		StringBuilder html = new StringBuilder();
		appendParagraph(html, "<b>", presentationAbstract.getTitle(), "</b>", forPrint);
		appendParagraph(html, "<i>", presentationAbstract.getAuthorsBlock(), "</i>", forPrint);
		appendParagraph(html, "", presentationAbstract.getBody(), "", forPrint);
		appendParagraph(html, "<b>Keywords:</b> ", presentationAbstract.getKeyWords(), "", forPrint);
		return html.toString();
	}

	/**
	 * Appends the text, when there is one, as a paragraph between before and after: for the PDF
	 * as printText, for the screen with its markup kept (lineBreaks).
	 */
	private static void appendParagraph(StringBuilder html, String before, String text, String after,
			boolean forPrint) {
		if (!TextUtils.isEmpty(text)) {
			html.append("<p>").append(before).append(forPrint ? printText(text) : lineBreaks(text))
					.append(after).append("</p>");
		}
	}

	private void updatePlanButton() {
		// Null when a recreated screen gets the calendar's result before its first onResume.
		if (planManager == null) {
			return;
		}
		if (planManager.isPresentationInPlan(presentation)) {
			planBtn.setText("Remove from My Agenda");
		} else {
			planBtn.setText("Add to My Agenda");
		}
	}

	private void togglePlan() {
		if (planManager.isPresentationInPlan(presentation)) {
			if (planManager.removePresentationFromPlan(presentation)) {
				Toast.makeText(this, "Removed from My Agenda.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Could not remove from My Agenda.", Toast.LENGTH_SHORT).show();
			}
		} else if (planManager instanceof CalendarAPIPlanManager) {
			// The event is stored when the calendar's insert screen returns (onActivityResult).
			eventIdBeforeAdd = APIFactory.getCalendarAPI(this).getLastEventId();
			planManager.addPresentationToPlan(presentation);
		} else {
			if (planManager.addPresentationToPlan(presentation)) {
				Toast.makeText(this, "Added to My Agenda.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Could not add to My Agenda.", Toast.LENGTH_SHORT).show();
			}
		}
		updatePlanButton();
	}

	/**
	 * Opens this presentation's note, or an empty one when it has none yet.
	 */
	private void openNote() {
		ApplicationSingleton.getInstance().setSelectedNote(
				helper.fetchNoteByPresentation(presentation.getNumber()));
		ApplicationSingleton.getInstance().setParent(Constants.PRESENTATION_DETAILS);
		startActivity(new Intent(this, NotesDetailsActivity.class));
	}

	/**
	 * Hands the presentation as simple HTML to the print screen, which turns it into
	 * print_presentation.pdf in the app's files folder.
	 */
	private void print() {
		Intent printIntent = printIntent(this, Constants.PRINT_PDF_PRESENTATION_FILE_NAME,
				PdfType.PRESENTATION_DETAILS);
		printIntent.putExtra(Constants.PDF_DATA, toPrintHtml());
		printIntent.putExtra(Constants.PDF_DATA_TITLE,
				plainText(presentation.getNumber() + ". " + presentation.getTitle()));
		startActivity(printIntent);
	}

	/**
	 * The intent that opens the print screen for a PDF of the given type, written to fileName in
	 * the app's files folder, with the congress title as subject. NotesSelectionActivity prints
	 * through it too.
	 */
	static Intent printIntent(Context context, String fileName, PdfType pdfType) {
		File file = new File(new RequestHelper(context).getPathName(), fileName);

		Intent printIntent = new Intent(context, PrintDialogActivity.class);
		printIntent.setDataAndType(Uri.fromFile(file), "application/pdf");

		String congressTitle = "";
		Congress congress = ApplicationSingleton.getInstance().getSelectedCongress();
		if (congress != null && congress.getTitle() != null) {
			congressTitle = congress.getTitle();
		}
		printIntent.putExtra(Intent.EXTRA_SUBJECT, congressTitle);
		printIntent.putExtra(Constants.PDF_TYPE, pdfType);
		printIntent.putExtra(Constants.PDF_FILE, file);
		printIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return printIntent;
	}

	private String toPrintHtml() {
		StringBuilder html = new StringBuilder("<html><body>");
		appendParagraph(html, "<b>", presentation.getNumber() + ". " + presentation.getTitle(), "</b>",
				true);
		appendParagraph(html, "", getTimeAndRoom(), "", true);
		appendParagraph(html, "<i>", presentation.getMainAuthor(), "</i>", true);
		if (presentationAbstract != null) {
			html.append(getAbstractHtml(true));
		}
		html.append("</body></html>");
		return html.toString();
	}

	/**
	 * Texts may carry simple markup (they are shown through Html.fromHtml); line breaks become
	 * br tags so they survive it.
	 */
	private static String lineBreaks(String text) {
		return text.replace("\r\n", "\n").replace("\n", "<br/>");
	}

	private static String plainText(String text) {
		return Html.fromHtml(lineBreaks(text)).toString().trim();
	}

	/**
	 * The text without markup, escaped for the PDF's HTML parser, line breaks kept.
	 */
	private static String printText(String text) {
		return TextUtils.htmlEncode(plainText(text)).replace("\n", "<br/>");
	}
}
