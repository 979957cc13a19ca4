package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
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
	private CalendarAPI calendarAPI;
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

		presentation = ApplicationSingleton.getInstance().getSelectedPresentation();
		if (presentation == null) {
			Toast.makeText(this, "No presentation selected.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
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

		if (presentation.getRoomId() != null) {
			room = helper.getRoom(presentation.getRoomId());
		}
		if (presentation.getPresentationId() != null) {
			presentationAbstract = helper.getAbstractByPresentationId(presentation.getPresentationId());
		}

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
		if (congressTableAdapter != null) {
			congressTableAdapter.close();
		}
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

		if (requestCode == CalendarAPI.ADD_EVENT_CODE && presentation != null) {
			int eventId = getCalendarAPI().getLastEventId();
			Log.d(TAG, "last event id before=" + eventIdBeforeAdd + ", after=" + eventId);
			if (eventId > 0 && eventId != eventIdBeforeAdd) {
				presentation.setEventId(eventId);
				new DefaultPlanManager().addPresentationToPlan(presentation);
			}
			eventIdBeforeAdd = -1;
			updatePlanButton();
		}
	}

	private CalendarAPI getCalendarAPI() {
		if (calendarAPI == null) {
			calendarAPI = APIFactory.getCalendarAPI(this);
		}
		return calendarAPI;
	}

	private void showPresentation() {
		TextView title = (TextView) findViewById(R.id.presentation_details_title);
		title.setText(Html.fromHtml(presentation.getNumber() + ". " + presentation.getTitle()));

		StringBuilder timeAndRoom = new StringBuilder();
		String time = getTimeText();
		if (time != null) {
			timeAndRoom.append(time);
		}
		if (room != null && room.getRoom() != null) {
			if (timeAndRoom.length() > 0) {
				timeAndRoom.append(", ");
			}
			timeAndRoom.append(room.getRoom());
		}
		TextView timeView = (TextView) findViewById(R.id.presentation_details_time);
		timeView.setText(timeAndRoom.toString());

		TextView author = (TextView) findViewById(R.id.presentation_details_author);
		author.setText(presentation.getMainAuthor() == null ? "" : presentation.getMainAuthor());

		TextView abstractView = (TextView) findViewById(R.id.presentation_details_abstract);
		if (presentationAbstract == null) {
			abstractView.setText("No abstract available.");
		} else {
			StringBuilder html = new StringBuilder();
			if (!TextUtils.isEmpty(presentationAbstract.getTitle())) {
				html.append("<b>").append(lineBreaks(presentationAbstract.getTitle())).append("</b><br/><br/>");
			}
			if (!TextUtils.isEmpty(presentationAbstract.getAuthorsBlock())) {
				html.append("<i>").append(lineBreaks(presentationAbstract.getAuthorsBlock())).append("</i><br/><br/>");
			}
			if (!TextUtils.isEmpty(presentationAbstract.getBody())) {
				html.append(lineBreaks(presentationAbstract.getBody())).append("<br/><br/>");
			}
			if (!TextUtils.isEmpty(presentationAbstract.getKeyWords())) {
				html.append("<b>Keywords:</b> ").append(lineBreaks(presentationAbstract.getKeyWords()));
			}
			abstractView.setText(Html.fromHtml(html.toString()));
		}
	}

	/**
	 * "HH:mm - HH:mm", or null when the presentation has no times.
	 */
	private String getTimeText() {
		String start = presentation.getStart();
		String end = presentation.getEnd();
		if (start == null || end == null || start.length() < 5 || end.length() < 5) {
			return null;
		}
		return start.substring(0, 5) + " - " + end.substring(0, 5);
	}

	private void updatePlanButton() {
		if (planBtn == null || planManager == null) {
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
				ApplicationSingleton.getInstance().setDeletedPresentationFromMyAgenda(true);
				Toast.makeText(this, "Removed from My Agenda.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Could not remove from My Agenda.", Toast.LENGTH_SHORT).show();
			}
		} else if (planManager instanceof CalendarAPIPlanManager) {
			// The event is stored when the calendar's insert screen returns (onActivityResult).
			eventIdBeforeAdd = getCalendarAPI().getLastEventId();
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
		File file = new File(new RequestHelper(this).getPathName(),
				Constants.PRINT_PDF_PRESENTATION_FILE_NAME);

		Intent printIntent = new Intent(this, PrintDialogActivity.class);
		printIntent.setDataAndType(Uri.fromFile(file), "application/pdf");

		String congressTitle = "";
		Congress congress = ApplicationSingleton.getInstance().getSelectedCongress();
		if (congress != null && congress.getTitle() != null) {
			congressTitle = congress.getTitle();
		}
		printIntent.putExtra(Intent.EXTRA_SUBJECT, congressTitle);
		printIntent.putExtra(Constants.PDF_TYPE, PdfType.PRESENTATION_DETAILS);
		printIntent.putExtra(Constants.PDF_DATA, toPrintHtml());
		printIntent.putExtra(Constants.PDF_DATA_TITLE,
				plainText(presentation.getNumber() + ". " + presentation.getTitle()));
		printIntent.putExtra(Constants.PDF_FILE, file);
		printIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(printIntent);
	}

	private String toPrintHtml() {
		StringBuilder html = new StringBuilder("<html><body>");
		html.append("<p><b>").append(printText(presentation.getNumber() + ". " + presentation.getTitle()))
				.append("</b></p>");

		String time = getTimeText();
		StringBuilder timeAndRoom = new StringBuilder(time == null ? "" : time);
		if (room != null && room.getRoom() != null) {
			if (timeAndRoom.length() > 0) {
				timeAndRoom.append(", ");
			}
			timeAndRoom.append(room.getRoom());
		}
		if (timeAndRoom.length() > 0) {
			html.append("<p>").append(printText(timeAndRoom.toString())).append("</p>");
		}
		if (!TextUtils.isEmpty(presentation.getMainAuthor())) {
			html.append("<p><i>").append(printText(presentation.getMainAuthor())).append("</i></p>");
		}
		if (presentationAbstract != null) {
			if (!TextUtils.isEmpty(presentationAbstract.getTitle())) {
				html.append("<p><b>").append(printText(presentationAbstract.getTitle())).append("</b></p>");
			}
			if (!TextUtils.isEmpty(presentationAbstract.getAuthorsBlock())) {
				html.append("<p><i>").append(printText(presentationAbstract.getAuthorsBlock())).append("</i></p>");
			}
			if (!TextUtils.isEmpty(presentationAbstract.getBody())) {
				html.append("<p>").append(printText(presentationAbstract.getBody())).append("</p>");
			}
			if (!TextUtils.isEmpty(presentationAbstract.getKeyWords())) {
				html.append("<p><b>Keywords:</b> ").append(printText(presentationAbstract.getKeyWords()))
						.append("</p>");
			}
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
