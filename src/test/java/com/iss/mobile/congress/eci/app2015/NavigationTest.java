/*
 * Robolectric tests of navigation and content screens. They cover the routes of buttons and tabs,
 * the news, venue and session-type lists, the hand-off of PDF files to an external viewer, and the
 * messages shown when something is missing. Each test starts the content server. Every test except
 * the first also runs the app's start-up flow through the local startUp, which throws away the
 * intents start-up queued. Routes are checked from the intents a screen starts, read back from its
 * shadow, without running the target screen. PDF hand-offs are compared byte for byte with the
 * server's files under stubs/server/files. Missing content is detected from the latest toast.
 */
package com.iss.mobile.congress.eci.app2015;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.activities.LocationPlanActivity;
import com.iss.mobile.congress.eci.app2015.activities.MoreTab;
import com.iss.mobile.congress.eci.app2015.activities.MyConferenceActivity;
import com.iss.mobile.congress.eci.app2015.activities.NewsActivity;
import com.iss.mobile.congress.eci.app2015.activities.NewsDetailsActivity;
import com.iss.mobile.congress.eci.app2015.activities.PeopleMainActivity;
import com.iss.mobile.congress.eci.app2015.activities.ProgramPDFActivity;
import com.iss.mobile.congress.eci.app2015.activities.ProgramTab;
import com.iss.mobile.congress.eci.app2015.activities.ProgrammeAsPDFActivity;
import com.iss.mobile.congress.eci.app2015.activities.SearchTab;
import com.iss.mobile.congress.eci.app2015.activities.SessionSelectionActivity;
import com.iss.mobile.congress.eci.app2015.activities.SessionTypeDescriptionActivity;
import com.iss.mobile.congress.eci.app2015.activities.SponsorsActivity;
import com.iss.mobile.congress.eci.app2015.activities.StartScreenActivity;
import com.iss.mobile.congress.eci.app2015.activities.VenueDetailsActivity;
import com.iss.mobile.congress.eci.app2015.activities.VenueInformationActivity;
import com.iss.mobile.congress.eci.app2015.util.feedback.CongressRatingBar;

import server.CongressServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Package prefix joined to the simple activity names in the route table to get full class
	 * names.
	 */
	private static final String PKG = "com.iss.mobile.congress.eci.app2015.activities.";
	/**
	 * Intent extra keys the screens read: FILETYPE picks a PDF by its name, and FILEID picks one
	 * by numeric id.
	 */
	private static final String FILETYPE = "pdf.filetype.intent";
	private static final String FILEID = "pdf.file.id.intent";

	private CongressServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// Home buttons, the five tabs on every tab root, and the tab roots' buttons open their screens.
	@Test
	public void homeTabsAndTabRootButtonsOpenTheirScreens() throws Exception {
		// Each row holds the screen to build, the button id, the simple name of the activity the
		// button must start, and the expected FILETYPE extra, or null for none. For example,
		// MoreTab's sponsorsBtn must start ProgramPDFActivity with FILETYPE "sponsorPDF".
		Object[][] table = {
				{ StartScreenActivity.class, R.id.programBtn, "ProgramTab", null },
				{ StartScreenActivity.class, R.id.whatOnBtn, "NowTab", null },
				{ StartScreenActivity.class, R.id.newsBtn, "NewsActivity", null },
				{ StartScreenActivity.class, R.id.venueInformationBtn, "VenueInformationActivity", null },
				{ ProgramTab.class, R.id.sessionByDayBtn, "SessionByDayActivity", null },
				{ ProgramTab.class, R.id.sessionByTypeBtn, "SessionByTypeActivity", null },
				{ PeopleMainActivity.class, R.id.speakes_btn, "SpeakersActivity", null },
				{ PeopleMainActivity.class, R.id.participants_btn, "ParticipantsActivity", null },
				{ MyConferenceActivity.class, R.id.generalInfoBtn, "ProgramPDFActivity", "information" },
				{ MyConferenceActivity.class, R.id.myAgendaBtn, "MyPlanTab", null },
				{ MyConferenceActivity.class, R.id.myNotesBtn, "NotesSelectionActivity", null },
				{ MyConferenceActivity.class, R.id.myVenueInformationBtn, "VenueInformationActivity", null },
				{ MyConferenceActivity.class, R.id.progAsPdfBtn, "ProgramPDFActivity", "program" },
				{ MoreTab.class, R.id.exhibitorsBtn, "ExhibitorsByNameActivity", null },
				{ MoreTab.class, R.id.sponsorsBtn, "ProgramPDFActivity", "sponsorPDF" },
				{ MoreTab.class, R.id.sessionTypeDescBtn, "SessionTypeDescriptionActivity", null },
				{ MoreTab.class, R.id.feedBackBtn, "FeedBackActivity", null } };
		for (Object[] row : table) {
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[0]).setup().get();
			// performClick returns true only when a click listener is attached, so a button with
			// no handler fails here.
			assertTrue(screen.findViewById((Integer) row[1]).performClick());
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(row[2] + " from " + row[0], PKG + row[2], next.getComponent().getClassName());
			assertEquals(row[3], next.getStringExtra(FILETYPE));
			// resolveActivity checks that the target is declared in the manifest, which starting
			// it on the shadow alone would not check.
			assertNotNull("declared: " + row[2], screen.getPackageManager().resolveActivity(next, 0));
		}
		// tabs[i] must open targets[i] from every root. Each root is itself one of the targets, so
		// a tab can reopen its own screen.
		int[] tabs = { R.id.programTabBut, R.id.peopleTabBut, R.id.myPlanTabBut, R.id.searchTabBut, R.id.moreTabBut };
		Class<?>[] targets = { StartScreenActivity.class, PeopleMainActivity.class, MyConferenceActivity.class,
				SearchTab.class, MoreTab.class };
		for (Class<?> root : targets) {
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) root).setup().get();
			for (int i = 0; i < tabs.length; i++) {
				assertTrue(screen.findViewById(tabs[i]).performClick());
				assertEquals("tab " + i + " on " + root.getSimpleName(), targets[i].getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	// The news list shows the downloaded news; a title opens its text.
	@Test
	public void newsListOpensNewsText() throws Exception {
		startUp();
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.getListView();
		// The list adapter is set only once loading has finished, so the test waits up to 30
		// seconds for it.
		TestSupport.runUntil(() -> list.getAdapter() != null, 30000);
		assertArrayEquals(new String[] { "Wi-Fi at the venue", "Poster prizes", "Welcome to the congress" },
				titles(list, R.id.news_title_item));
		// The click listener sits on the title view inside the row returned by getView, so the
		// click is made on that view. Index 2 is the welcome item.
		list.getAdapter().getView(2, null, list).findViewById(R.id.news_title_item).performClick();
		NewsDetailsActivity details = TestSupport.open(shadowOf(news).getNextStartedActivity());
		assertEquals("Welcome to the congress", text(details, R.id.news_title));
		// The text shown must equal the data file the server serves.
		assertEquals(read("news_welcome.txt"), text(details, R.id.news_text));
	}

	// Rule: turning the screen, which destroys it, while news or venues still load leaves the new screen loading its own list.
	@Test
	public void newsAndVenuesTurnedWhileLoading() throws Exception {
		startUp();
		// Tasks are held so that recreate destroys the first screen before its load completes.
		// Running them afterwards lets the old load finish too late, and the new screen must still
		// end up with a filled list.
		TestSupport.holdTasks();
		for (Class<? extends ListActivity> type : List.of(NewsActivity.class, VenueInformationActivity.class)) {
			// After recreate, screen.get() returns the new instance, which is the one checked.
			ActivityController<? extends ListActivity> screen = Robolectric.buildActivity(type).setup().recreate();
			TestSupport.runHeldTasks();
			TestSupport.runUntil(() -> screen.get().getListAdapter() != null, 5000);
			assertTrue(type.getSimpleName(), screen.get().getListAdapter().getCount() > 0);
		}
	}

	// The venue list shows the venue PDFs; a title hands the PDF to a viewer.
	@Test
	public void venueListHandsVenuePdfToViewer() throws Exception {
		startUp();
		VenueInformationActivity venues = Robolectric.buildActivity(VenueInformationActivity.class).setup().get();
		ListView list = venues.getListView();
		TestSupport.runUntil(() -> list.getAdapter() != null, 30000);
		assertArrayEquals(new String[] { "Getting there", "Floor plan" }, titles(list, R.id.news_title_item));
		list.getAdapter().getView(1, null, list).findViewById(R.id.news_title_item).performClick();
		Intent pdf = shadowOf(venues).getNextStartedActivity();
		// The second row, the floor plan, must hand on file id 11.
		assertEquals(11L, pdf.getLongExtra(FILEID, -1));
		assertViewerGets(TestSupport.open(pdf), "venue_floor_plan.pdf");
	}

	// Each PDF by name (and the map, from More -> Venue Map) goes to a PDF viewer as a copy on external storage.
	@Test
	public void pdfsByNameGoToViewer() throws Exception {
		startUp();
		// Each name doubles as the data file's name under the server's files directory.
		for (String name : new String[] { "information", "program", "sponsorPDF" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramPDFActivity.class)
					.putExtra(FILETYPE, name);
			assertViewerGets(Robolectric.buildActivity(ProgramPDFActivity.class, intent).setup().get(), name);
		}
		MoreTab more = Robolectric.buildActivity(MoreTab.class).setup().get();
		assertTrue(more.findViewById(R.id.locationPlanBtn).performClick());
		assertViewerGets(TestSupport.open(shadowOf(more).getNextStartedActivity()), "map.pdf");
	}

	// No PDF viewer, an unknown name, a listed file missing on the device and a missing map each say so.
	@Test
	public void missingPdfSaysSo() throws Exception {
		startUp();
		// With checkActivities(true), starting an intent that no declared activity resolves
		// throws, which models a device with no PDF viewer. It is switched off again before the
		// next cases.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertSaysMissing(Robolectric.buildActivity(LocationPlanActivity.class).setup().get(),
				"No Application Available to View PDF");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		for (String name : new String[] { "nothing", "sponsorPDF" }) {
			// Deleting the app's copy of sponsorPDF makes the second name a listed file that is
			// missing on the device, while "nothing" is an unknown name. Repeating the delete on
			// the first pass does no harm.
			new File(RuntimeEnvironment.getApplication().getFilesDir(), "sponsorPDF").delete();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramPDFActivity.class)
					.putExtra(FILETYPE, name);
			assertSaysMissing(Robolectric.buildActivity(ProgramPDFActivity.class, intent).setup().get(),
					"No PDF File to view");
		}
		// With the downloaded map gone, the map screen must report it instead of starting a
		// viewer.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "map.pdf").delete();
		assertSaysMissing(Robolectric.buildActivity(LocationPlanActivity.class).setup().get(), "No PDF Map to view");
	}

	// The map viewer gets the downloaded map, not a copy left on external storage earlier.
	@Test
	public void mapViewerGetsCurrentMap() throws Exception {
		startUp();
		// Writes a different map.pdf at the root of external storage first. The check compares
		// with the server's map, so handing on this stale file fails.
		File stale = new File(android.os.Environment.getExternalStorageDirectory(), "map.pdf");
		Files.write(stale.toPath(), "old map".getBytes());
		assertViewerGets(Robolectric.buildActivity(LocationPlanActivity.class).setup().get(), "map.pdf");
	}

	// The in-app PDF screens pick their file, fall back to ProgramPDFActivity here, venue feedback goes to the parent id.
	@Test
	public void inAppPdfScreensFallBackToViewer() throws Exception {
		startUp();
		// Rows hold the screen, the FILEID to pass (null for none), the FILEID the fallback must
		// carry, and the expected visibility of the feedback button. For example,
		// VenueDetailsActivity with id 10 shows feedback and falls back with id 10.
		Object[][] table = { { ProgrammeAsPDFActivity.class, null, 1L, View.GONE },
				{ SponsorsActivity.class, null, 3L, View.GONE }, { VenueDetailsActivity.class, 10L, 10L, View.VISIBLE } };
		for (Object[] row : table) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) row[0]);
			if (row[1] != null) {
				intent.putExtra(FILEID, (Long) row[1]);
			}
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[0], intent).setup().get();
			View feedback = screen.findViewById(R.id.pdf_feedback);
			assertEquals(row[3], feedback.getVisibility());
			if (feedback.getVisibility() == View.VISIBLE) {
				assertTrue(feedback.performClick());
				Dialog form = ShadowDialog.getLatestDialog();
				assertTrue(form.isShowing());
				((CongressRatingBar) form.findViewById(R.id.feedback_rating)).setRate(4);
				form.findViewById(R.id.feedback_send).performClick();
				TestSupport.runUntil(() -> server.feedbacks().size() == 1, 30000);
				String sent = server.feedbacks().get(0);
				// Feedback about file 10 goes out with targetId 2 and type venue. The trailing
				// comma in the match keeps an id such as 20 from passing.
				assertTrue(sent, sent.contains("\"targetId\":2,") && sent.contains("\"type\":\"venue\""));
			}
			// The fallback may be started only after background work, so the test waits until an
			// intent is queued. peekNextStartedActivity leaves that intent in place for the next
			// line.
			TestSupport.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 30000);
			Intent fallback = shadowOf(screen).getNextStartedActivity();
			assertEquals(ProgramPDFActivity.class.getName(), fallback.getComponent().getClassName());
			assertEquals(row[2], fallback.getLongExtra(FILEID, -1));
			assertTrue(screen.isFinishing());
		}
		// 99 is an id with no matching file.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), VenueDetailsActivity.class).putExtra(FILEID, 99L);
		assertSaysMissing(Robolectric.buildActivity(VenueDetailsActivity.class, unknown).setup().get(),
				"No PDF File to view");
	}

	// The session types are listed in the server's order with their descriptions.
	@Test
	public void sessionTypesListedInOrderWithDescriptions() throws Exception {
		startUp();
		SessionTypeDescriptionActivity types = Robolectric.buildActivity(SessionTypeDescriptionActivity.class)
				.setup().get();
		ListView list = types.getListView();
		TestSupport.runUntil(() -> list.getAdapter() != null, 30000);
		assertArrayEquals(new String[] { "Plenary Session", "Symposium", "Workshop", "Poster Session",
				"Industry Session" }, titles(list, R.id.session_type));
		// Index 2 is Workshop, whose description is checked here.
		assertEquals("Hands-on sessions in small groups; bring a laptop.", titles(list, R.id.description)[2]);
		shadowOf(list).performItemClick(2);
		assertEquals(SessionSelectionActivity.class.getName(),
				shadowOf(types).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Empties the queue of intents that start-up started, so later getNextStartedActivity calls
	 * see only intents from the screen under test; the loop body is empty on purpose.
	 */
	private static void startUp() throws Exception {
		Activity main = TestSupport.startUp();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
	}

	/**
	 * Passes when the screen started ACTION_VIEW with type application/pdf on a file: URI. The
	 * file must lie outside the app's private files directory, its bytes must equal the server's
	 * data file, and the screen must be finishing.
	 */
	private static void assertViewerGets(Activity screen, String dataFile) throws Exception {
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertNotNull(screen.getClass().getSimpleName() + " started nothing for " + dataFile, view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("file", view.getData().getScheme());
		File copy = new File(view.getData().getPath());
		// Files under getFilesDir are private to the app, so the viewer must be given a copy
		// stored elsewhere.
		assertFalse(copy.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
		assertArrayEquals(dataFile, Files.readAllBytes(new File("stubs/server/files", dataFile).toPath()),
				Files.readAllBytes(copy.toPath()));
		assertTrue(screen.isFinishing());
	}

	/**
	 * Expects the toast text, no started activity, and a finishing screen. ShadowToast.reset then
	 * clears toasts, so the next call cannot pass on an old one.
	 */
	private static void assertSaysMissing(Activity screen, String message) {
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
		ShadowToast.reset();
	}

	/**
	 * Builds each row with getView and reads the TextView with the given id. An adapter with no
	 * rows gives an empty array.
	 */
	private static String[] titles(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		String[] titles = new String[adapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString();
		}
		return titles;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String read(String dataFile) throws Exception {
		// The file is read as UTF-8 to match the text the details screen shows.
		return new String(Files.readAllBytes(new File("stubs/server/files", dataFile).toPath()), "UTF-8");
	}
}
