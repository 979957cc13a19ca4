/*
 * Robolectric tests of the agenda, notes and print flows, run against a local CongressServer with
 * the app started up by TestSupport before each test. Each test opens screens by putting a
 * Presentation or Note into ApplicationSingleton and building the activity, clicks views, then
 * checks the database through the db, sql and planRows helpers and the intents that the shadows
 * record. Screens read their selection from ApplicationSingleton, so setUp clears it first, and
 * tearDown stops the server. Lists that load asynchronously are awaited with TestSupport.runUntil,
 * and printed PDFs are read back as text through the print screen's JavaScript interface.
 */
package com.iss.mobile.congress.eci.app2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.eci.app2015.activities.MyPlanTab;
import com.iss.mobile.congress.eci.app2015.activities.NotesDetailsActivity;
import com.iss.mobile.congress.eci.app2015.activities.NotesSelectionActivity;
import com.iss.mobile.congress.eci.app2015.activities.PresentationDetailsActivity;
import com.iss.mobile.congress.eci.app2015.activities.PrintDialogActivity;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.myplan.DefaultPlanManager;
import com.iss.mobile.congress.eci.app2015.parser.entities.Note;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import server.CongressServer;

@RunWith(RobolectricTestRunner.class)
public class AgendaNotesTest {

	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own server.
	 */
	private CongressServer server;
	/**
	 * The activity that TestSupport.startUp returns; planRowIsUniqueAndSurvivesContentUpdate casts
	 * it to AbstractListActivity to start an update and uses its LocalData preferences.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		main = TestSupport.startUp();
		// Takes the activity launched during start-up off main's list of started activities, so a
		// later peekNextStartedActivity on main sees only what the test itself triggers.
		shadowOf(main).getNextStartedActivity();
		// ApplicationSingleton is process-wide state that the screens read their presentation,
		// note, parent and PDF notes from, so values left by an earlier test are cleared here.
		ApplicationSingleton app = ApplicationSingleton.getInstance();
		app.setSelectedPresentation(null);
		app.setSelectedNote(null);
		app.setParent(null);
		app.setPdfNote(null);
		app.setPdfNoteList(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// Details show the abstract; Add/Remove My Agenda goes to the Plan table and a new screen sees it.
	@Test
	public void presentationDetailsShowAbstractAndAddAndRemoveAgenda() throws Exception {
		// S1.1 shows the fallback text, while S1.2 has an abstract, which is checked by a sentence
		// fragment and its keyword line.
		assertEquals("No abstract available.", text(details("S1.1"), R.id.presentation_details_abstract));
		PresentationDetailsActivity a = details("S1.2");
		String abs = text(a, R.id.presentation_details_abstract);
		assertTrue(abs, abs.contains("Mapping immune cells across the body is an open question"));
		assertTrue(abs, abs.contains("atlas; tissue; single cell"));
		assertEquals("S1.2. Keynote: Mapping immune cells across the body", text(a, R.id.presentation_details_title));
		assertEquals("09:15 - 10:00, Main Hall", text(a, R.id.presentation_details_time));
		assertEquals("Samuel Okafor", text(a, R.id.presentation_details_author));
		assertEquals("Add to My Agenda", text(a, R.id.presentation_details_plan));
		// The same button toggles. The first click adds one Plan row, and the second click on the
		// same screen removes it. Between the clicks, a freshly built details screen must show the
		// label that matches the stored state.
		a.findViewById(R.id.presentation_details_plan).performClick();
		assertEquals("Added to My Agenda.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, planRows("S1.2"));
		assertEquals("Remove from My Agenda", text(details("S1.2"), R.id.presentation_details_plan));
		a.findViewById(R.id.presentation_details_plan).performClick();
		assertEquals("Removed from My Agenda.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, planRows("S1.2"));
		assertEquals("Add to My Agenda", text(details("S1.2"), R.id.presentation_details_plan));
	}

	// Note opens this presentation's note in NotesDetailsActivity with the details screen as parent.
	@Test
	public void presentationDetailsNoteOpensItsNote() throws Exception {
		createNote("S1.2", "my thoughts on the atlas");
		PresentationDetailsActivity a = details("S1.2");
		a.findViewById(R.id.presentation_details_note).performClick();
		// The note button must record the details screen as the parent before NotesDetailsActivity
		// starts.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(NotesDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Constants.PRESENTATION_DETAILS, ApplicationSingleton.getInstance().getParent());
		// TestSupport.open builds the started activity from its intent, which must show the note
		// created above for S1.2.
		NotesDetailsActivity n = TestSupport.open(intent);
		assertEquals("my thoughts on the atlas", text(n, R.id.note_body));
		assertEquals("S1.2. Keynote: Mapping immune cells across the body", text(n, R.id.presentation_title));
	}

	// Print hands the presentation and its abstract to the print page as a PDF.
	@Test
	public void presentationDetailsPrintMakesPdf() throws Exception {
		PresentationDetailsActivity a = details("S1.2");
		a.findViewById(R.id.presentation_details_print).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// PDF_TYPE tells the print screen which document to build; printed then pulls that PDF
		// back and extracts its text.
		assertEquals(PdfType.PRESENTATION_DETAILS, intent.getSerializableExtra(Constants.PDF_TYPE));
		String pdf = printed(intent);
		assertTrue(pdf, pdf.contains("S1.2. Keynote: Mapping immune cells across the body"));
		assertTrue(pdf, pdf.contains("Mapping immune cells across the body is an open question in immunology"));
		// Building the details PDF also leaves this file in the app's files directory.
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "print_presentation.pdf").exists());
	}

	// Print page: a scanned Cloud Print address opens in it; any other scanned address does not.
	@Test
	public void printPageOpensOnlyCloudPrintScans() throws Exception {
		PresentationDetailsActivity a = details("S1.2");
		a.findViewById(R.id.presentation_details_print).performClick();
		PrintDialogActivity p = TestSupport.open(shadowOf(a).getNextStartedActivity());
		// The first scan result is not a Cloud Print address, so the web view stays on the print
		// dialog page. The second one is, and becomes the last loaded URL.
		ShadowWebView web = shadowOf((WebView) p.findViewById(R.id.webview));
		p.onActivityResult(65743, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://example.com/menu"));
		assertEquals("https://www.google.com/cloudprint/dialog.html", web.getLastLoadedUrl());
		String printer = "https://www.google.com/cloudprint/addprinter.html";
		p.onActivityResult(65743, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", printer));
		assertEquals(printer, web.getLastLoadedUrl());
	}

	// My Agenda lists the day's planned presentations, opens one, and drops one removed there.
	@Test
	public void myAgendaShowsDayAndOpensPresentation() throws Exception {
		// S7.1 is planned for the next day (see myAgendaNextAndPreviousDay), so the day-0 list
		// holds only S1.2 and S2.1, with S1.2 first even though S2.1 was added first.
		addToPlan("S2.1");
		addToPlan("S1.2");
		addToPlan("S7.1");
		ActivityController<MyPlanTab> c = Robolectric.buildActivity(MyPlanTab.class).setup();
		MyPlanTab t = c.get();
		assertEquals(day(0), text(t, R.id.conferenceDay));
		assertEquals(List.of("S1.2", "S2.1"), agenda(t));
		// Row 1 is S2.1, and its time block shows the slot as start-end.
		TextView time = (TextView) t.getListAdapter().getView(1, null, t.getListView())
				.findViewById(R.id.presentation_select_item_time_block);
		assertEquals("11:00-11:30", time.getText().toString());
		// Row 0 is S1.2, and a click on it must open the details screen for that presentation.
		t.getListView().performItemClick(null, 0, 0);
		Intent intent = shadowOf(t).getNextStartedActivity();
		assertEquals(PresentationDetailsActivity.class.getName(), intent.getComponent().getClassName());
		PresentationDetailsActivity d = TestSupport.open(intent);
		assertEquals("Presentation S1.2", d.getTitle().toString());
		// S1.2 is planned, so this click removes it. Pausing and resuming reloads the agenda
		// asynchronously, so the test polls until only S2.1 is listed.
		d.findViewById(R.id.presentation_details_plan).performClick();
		c.pause().resume();
		TestSupport.runUntil(() -> List.of("S2.1").equals(planned(t)), 30000);
	}

	// Next and previous day move the agenda to the neighbouring days.
	@Test
	public void myAgendaNextAndPreviousDay() throws Exception {
		addToPlan("S1.2");
		addToPlan("S7.1");
		MyPlanTab t = Robolectric.buildActivity(MyPlanTab.class).setup().get();
		// Waits for the day-0 list to load before moving to another day.
		agenda(t);
		t.findViewById(R.id.nextDay).performClick();
		// Day navigation starts a new MyPlanTab instead of reloading this one, so the next day's
		// screen is built from the started intent.
		MyPlanTab next = TestSupport.open(shadowOf(t).getNextStartedActivity());
		assertEquals(day(1), text(next, R.id.conferenceDay));
		assertEquals(List.of("S7.1"), agenda(next));
		next.findViewById(R.id.prevDay).performClick();
		MyPlanTab prev = TestSupport.open(shadowOf(next).getNextStartedActivity());
		assertEquals(day(0), text(prev, R.id.conferenceDay));
		assertEquals(List.of("S1.2"), agenda(prev));
	}

	// Create a note from the details screen, list it, edit it from the list, empty text deletes it.
	@Test
	public void notesCreateListEditDelete() throws Exception {
		PresentationDetailsActivity a = details("S2.1");
		a.findViewById(R.id.presentation_details_note).performClick();
		// write leaves the note screen after typing, and leaving it is what stores the text
		// checked on the next line.
		write(shadowOf(a).getNextStartedActivity(), "First thought");
		assertEquals("First thought", note("S2.1").getBody());

		ActivityController<NotesSelectionActivity> c = Robolectric.buildActivity(NotesSelectionActivity.class).setup();
		NotesSelectionActivity list = c.get();
		assertEquals(List.of("First thought"), bodies(list));
		TextView row = (TextView) list.getListAdapter().getView(0, null, list.getListView())
				.findViewById(R.id.notes_item_title);
		assertEquals("S2.1. Long-lived plasma cells in the bone marrow", row.getText().toString());

		// A click on a note row selects its presentation and records the notes list as parent
		// before the note screen opens.
		list.getListView().performItemClick(null, 0, 0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals("S2.1", ApplicationSingleton.getInstance().getSelectedPresentation().getNumber());
		assertEquals(Constants.NOTES_SELECTION, ApplicationSingleton.getInstance().getParent());
		write(edit, "Second thought");
		// The list shows the edited body only after it reloads on resume, and that load is
		// asynchronous, hence the polling.
		c.pause().resume();
		TestSupport.runUntil(() -> List.of("Second thought").equals(noteBodies(list)), 30000);

		list.getListView().performItemClick(null, 0, 0);
		// Text of only spaces counts as empty, so the existing note is deleted instead of being
		// stored blank.
		write(shadowOf(list).getNextStartedActivity(), "  ");
		assertNull(note("S2.1"));
		c.pause().resume();
		TestSupport.runUntil(() -> noteBodies(list).isEmpty(), 30000);
	}

	// The note's menu emails it and deletes it after confirmation, returning to the parent screen.
	@Test
	public void noteMenuEmailAndDelete() throws Exception {
		createNote("S1.2", "Line one\nLine two");
		// The note screen takes its note, presentation and parent from ApplicationSingleton, so
		// all three are set before it is built.
		ApplicationSingleton.getInstance().setSelectedNote(note("S1.2"));
		ApplicationSingleton.getInstance().setSelectedPresentation(presentation("S1.2"));
		ApplicationSingleton.getInstance().setParent(Constants.NOTES_SELECTION);
		NotesDetailsActivity n = Robolectric.buildActivity(NotesDetailsActivity.class).setup().get();

		menu(n, R.id.send_mail_all);
		Intent mail = shadowOf(n).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
		// Only the shape of the bracketed prefix is checked, while the rest must be the
		// presentation's number and title.
		assertTrue(subject, subject.startsWith("[") && subject.endsWith("] S1.2. Keynote: Mapping immune cells across the body"));
		String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Line one") && body.contains("Line two"));

		menu(n, R.id.delete_all);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Idling the main looper lets anything the confirmation posted run before the checks. The
		// note must then be gone and the notes list, the parent set above, must have been started.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(note("S1.2"));
		assertEquals(NotesSelectionActivity.class.getName(),
				shadowOf(n).getNextStartedActivity().getComponent().getClassName());
	}

	// Rule: Done on an emptied note deletes it; text typed after that is stored as a new note.
	@Test
	public void noteEmptiedWithDoneThenRewritten() throws Exception {
		createNote("S1.2", "old text");
		ApplicationSingleton.getInstance().setSelectedNote(note("S1.2"));
		ApplicationSingleton.getInstance().setSelectedPresentation(presentation("S1.2"));
		NotesDetailsActivity n = Robolectric.buildActivity(NotesDetailsActivity.class).setup().get();
		EditText body = (EditText) n.findViewById(R.id.note_body);
		ViewGroup bar = (ViewGroup) n.findViewById(R.id.custom_title_bar_layout);
		// Done is found by its position as the last child of the title bar, and the text check
		// confirms that choice.
		View done = bar.getChildAt(bar.getChildCount() - 1);
		assertEquals("Done", ((TextView) done).getText().toString());
		// The first round presses Done on empty text, which deletes the note. The second round, on
		// the same screen, must store the new text even though the original row no longer exists.
		for (String text : new String[] { "", "new text" }) {
			n.findViewById(R.id.note_container).performClick();
			body.setText(text);
			done.performClick();
		}
		assertEquals("new text", note("S1.2").getBody());
	}

	// Print one note and print all notes; the PDFs the print page receives hold the note texts.
	@Test
	public void notesPrintOneAndAll() throws Exception {
		ActivityController<NotesSelectionActivity> c = Robolectric.buildActivity(NotesSelectionActivity.class).setup();
		NotesSelectionActivity list = c.get();
		// Waits for the empty list to load, so the print-all click below runs against a loaded
		// list with no rows.
		bodies(list);
		list.findViewById(R.id.notes_print_all).performClick();
		assertEquals("There are no notes to print.", ShadowToast.getTextOfLatestToast());
		// With no notes, the toast is the only result and no print screen is started.
		assertNull(shadowOf(list).getNextStartedActivity());

		createNote("S1.2", "Alpha remark about atlases");
		createNote("S7.1", "Beta remark about trained immunity");
		// Notes written straight to the database appear only after the list reloads on resume.
		c.pause().resume();
		TestSupport.runUntil(() -> noteBodies(list).size() == 2, 30000);
		list.findViewById(R.id.notes_print_all).performClick();
		Intent all = shadowOf(list).getNextStartedActivity();
		assertEquals(PdfType.NOTES_LIST, all.getSerializableExtra(Constants.PDF_TYPE));
		String pdf = printed(all);
		assertTrue(pdf, pdf.contains("Alpha remark about atlases") && pdf.contains("Beta remark about trained immunity"));
		// The all-notes PDF carries each note's presentation number and title as well as its body.
		assertTrue(pdf, pdf.contains("S7.1. Keynote: Trained immunity"));

		// Row 1 opens the S7.1 note, as the PDF checks below require. Its single-note PDF must not
		// contain the other note's text.
		list.getListView().performItemClick(null, 1, 0);
		NotesDetailsActivity n = TestSupport.open(shadowOf(list).getNextStartedActivity());
		menu(n, R.id.print_all);
		Intent one = shadowOf(n).getNextStartedActivity();
		assertEquals(PdfType.NOTES_DETAILS, one.getSerializableExtra(Constants.PDF_TYPE));
		pdf = printed(one);
		assertTrue(pdf, pdf.contains("S7.1. Keynote: Trained immunity") && pdf.contains("Beta remark about trained immunity"));
		assertFalse(pdf, pdf.contains("Alpha"));
	}

	// Rule: adding twice (two screens) keeps one Plan row, and a content update keeps the agenda.
	@Test
	public void planRowIsUniqueAndSurvivesContentUpdate() throws Exception {
		PresentationDetailsActivity first = details("S1.2");
		PresentationDetailsActivity second = details("S1.2");
		// Both screens were built before either click, so each offers Add. The second add must not
		// create a second Plan row.
		first.findViewById(R.id.presentation_details_plan).performClick();
		second.findViewById(R.id.presentation_details_plan).performClick();
		assertEquals(1, planRows("S1.2"));

		// The planted stale title lets the check after the update prove that the row was rewritten
		// from the server.
		sql("UPDATE Presentation SET Title = 'stale' WHERE Number = 'S1.2'");
		// FullDownloadContentService reads LocalData updateContent, so it is set to true to make
		// the update fetch the content again.
		main.getSharedPreferences("LocalData", Context.MODE_PRIVATE).edit().putString("updateContent", "true").commit();
		((AbstractListActivity) main).startUpdate();
		// The update ends by starting a screen. Since setUp cleared the start-up entry, the first
		// started activity seen here marks the end.
		TestSupport.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 60000);
		Presentation p = presentation("S1.2");
		assertEquals("Keynote: Mapping immune cells across the body", p.getTitle());
		assertTrue(p.isMyPlan());
		assertEquals(1, planRows("S1.2"));
		// getPresentationsFromMyAgenda takes the day in the same formatted text that day()
		// produces.
		assertEquals("S1.2", db(h -> h.getPresentationsFromMyAgenda(day(0))).get(0).getNumber());
		assertEquals("Remove from My Agenda", text(details("S1.2"), R.id.presentation_details_plan));
	}

	// Rule: one note per presentation (a second Note edits the first); a new note left empty is not stored.
	@Test
	public void oneNotePerPresentationAndEmptyNewNoteNotStored() throws Exception {
		// A second details screen's Note button must open the stored note, so writing v2 replaces
		// v1 instead of adding a second note.
		PresentationDetailsActivity a = details("S3.1");
		a.findViewById(R.id.presentation_details_note).performClick();
		write(shadowOf(a).getNextStartedActivity(), "v1");
		PresentationDetailsActivity b = details("S3.1");
		b.findViewById(R.id.presentation_details_note).performClick();
		write(shadowOf(b).getNextStartedActivity(), "v2");
		List<Note> notes = db(DatabaseHelper::getNotes);
		assertEquals(1, notes.size());
		assertEquals("v2", notes.get(0).getBody());

		PresentationDetailsActivity c = details("S3.2");
		c.findViewById(R.id.presentation_details_note).performClick();
		// S3.2 had no note, and a new note left empty must store nothing.
		write(shadowOf(c).getNextStartedActivity(), "");
		assertNull(note("S3.2"));
	}

	/**
	 * Runs a query through a DatabaseHelper on a freshly opened adapter. The adapter is closed
	 * even when the query throws, so each call opens and closes its own connection.
	 */
	private <T> T db(Function<DatabaseHelper, T> query) {
		CongressDatabaseAdapter adapter = new CongressDatabaseAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		try {
			return query.apply(new DatabaseHelper(adapter));
		} finally {
			adapter.close();
		}
	}

	/**
	 * Executes raw SQL on the app database, which lets a test plant data the screens would not
	 * write.
	 */
	private void sql(String statement) {
		CongressDatabaseAdapter adapter = new CongressDatabaseAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		try {
			adapter.getDatabase().execSQL(statement);
		} finally {
			adapter.close();
		}
	}

	/**
	 * Counts Plan rows straight from the table, so a duplicate add shows up as 2. The cursor
	 * closes before the adapter does.
	 */
	private int planRows(String number) {
		CongressDatabaseAdapter adapter = new CongressDatabaseAdapter(RuntimeEnvironment.getApplication());
		adapter.open();
		try (Cursor cursor = adapter.getDatabase().rawQuery("SELECT COUNT(*) FROM Plan WHERE PresentationNumber = ?",
				new String[] { number })) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			adapter.close();
		}
	}

	private Presentation presentation(String number) {
		return db(h -> h.getPresentationByNumber(number));
	}

	private Note note(String number) {
		return db(h -> h.fetchNoteByPresentation(number));
	}

	/**
	 * Writes the note straight to the database, bypassing the note screen.
	 */
	private void createNote(String number, String body) {
		Note note = new Note();
		note.setPresentationNumber(number);
		note.setBody(body);
		db(h -> h.createNote(note));
	}

	/**
	 * The add must report success, so planning a presentation twice in a test fails here.
	 */
	private void addToPlan(String number) {
		assertTrue(new DefaultPlanManager().addPresentationToPlan(presentation(number)));
	}

	/**
	 * Each call builds a new details screen, so its labels reflect the database at that moment.
	 */
	private PresentationDetailsActivity details(String number) {
		ApplicationSingleton.getInstance().setSelectedPresentation(presentation(number));
		return Robolectric.buildActivity(PresentationDetailsActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Today plus offset days, formatted with Constants.formFormat, which is the text the agenda
	 * shows as its day heading. For example, day(1) is tomorrow.
	 */
	private static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return Constants.formFormat.format(day.getTime());
	}

	/** Opens the note screen of the intent, types the text and leaves the screen. */
	private static void write(Intent intent, String text) {
		// Checks that the intent targets the note screen, then builds the screen from that same
		// intent.
		assertEquals(NotesDetailsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<NotesDetailsActivity> c = Robolectric.buildActivity(NotesDetailsActivity.class, intent).setup();
		((EditText) c.get().findViewById(R.id.note_body)).setText(text);
		// Pausing, stopping and destroying the screen runs its leaving path, which stores,
		// replaces or deletes the note. Callers check the database right after this.
		c.pause().stop().destroy();
	}

	private static void menu(NotesDetailsActivity n, int entry) {
		// The action button opens a dialog that holds the menu entries, and the chosen entry is
		// clicked inside that dialog.
		n.findViewById(R.id.action).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(entry).performClick();
	}

	/**
	 * The list adapter is set only once the data has loaded, so waiting for it makes the list safe
	 * to read.
	 */
	private static List<String> agenda(ListActivity t) throws InterruptedException {
		TestSupport.runUntil(() -> t.getListAdapter() != null, 30000);
		return planned(t);
	}

	/**
	 * The presentation numbers in list order, read without waiting; the callers poll on this after
	 * a reload.
	 */
	private static List<String> planned(ListActivity t) {
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < t.getListAdapter().getCount(); i++) {
			numbers.add(((PresentationPreview) t.getListAdapter().getItem(i)).getPresentation().getNumber());
		}
		return numbers;
	}

	private static List<String> bodies(ListActivity list) throws InterruptedException {
		TestSupport.runUntil(() -> list.getListAdapter() != null, 30000);
		return noteBodies(list);
	}

	/**
	 * The note bodies in list order, read without waiting, the same way as planned.
	 */
	private static List<String> noteBodies(ListActivity list) {
		List<String> bodies = new ArrayList<>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			bodies.add(((Note) list.getListAdapter().getItem(i)).getBody());
		}
		return bodies;
	}

	/** Opens the print screen, lets its page ask for the content and returns the PDF's text. */
	private static String printed(Intent intent) throws Exception {
		PrintDialogActivity p = TestSupport.open(intent);
		WebView web = (WebView) p.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		// Reporting the print dialog page as started prepares the page's side. The content is then
		// fetched by reflection through the JavaScript interface named AndroidPrintDialog, the
		// same call the page makes.
		shadow.getWebViewClient().onPageStarted(web, "https://www.google.com/cloudprint/dialog.html", null);
		Object js = shadow.getJavascriptInterface("AndroidPrintDialog");
		Method getContent = js.getClass().getMethod("getContent");
		getContent.setAccessible(true);
		// getContent returns the PDF as Base64 text, and the MIME decoder also accepts line breaks
		// inside it.
		byte[] pdf = java.util.Base64.getMimeDecoder().decode((String) getContent.invoke(js));
		PdfReader reader = new PdfReader(pdf);
		StringBuilder text = new StringBuilder();
		PdfTextExtractor extractor = new PdfTextExtractor(reader);
		// PDF pages are numbered from 1, and each page's text is followed by a line break.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(extractor.getTextFromPage(page)).append('\n');
		}
		reader.close();
		// Collapsing runs of whitespace into single spaces lets the contains checks match text
		// that the PDF wrapped across lines.
		return text.toString().replaceAll("\\s+", " ");
	}
}
