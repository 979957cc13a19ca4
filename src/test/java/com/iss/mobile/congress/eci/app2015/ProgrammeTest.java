/*
 * Robolectric tests drive the programme screens, browsing by day, by type, What's On and search,
 * against content loaded before each test from a local CongressServer. Each test opens a screen,
 * waits for its list adapter with loaded, follows the intents a click started through openNext or
 * TestSupport.open, and reads back session and presentation numbers, header texts and type labels
 * from freshly rendered rows. Expected day texts are computed from the current date plus an
 * offset, so the tests follow today's date. One test holds the background tasks while screens are
 * recreated or destroyed, then releases them.
 */
package com.iss.mobile.congress.eci.app2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.activities.NowTab;
import com.iss.mobile.congress.eci.app2015.activities.PresentationDetailsActivity;
import com.iss.mobile.congress.eci.app2015.activities.PresentationSelectionActivity;
import com.iss.mobile.congress.eci.app2015.activities.ProgramTab;
import com.iss.mobile.congress.eci.app2015.activities.SearchTab;
import com.iss.mobile.congress.eci.app2015.activities.SessionByDayActivity;
import com.iss.mobile.congress.eci.app2015.activities.SessionByTypeActivity;
import com.iss.mobile.congress.eci.app2015.activities.SessionSelectionActivity;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;

import server.CongressServer;

@RunWith(RobolectricTestRunner.class)
public class ProgrammeTest {

	private CongressServer server;

	@Before
	public void setUp() throws Exception {
		// The server must be running before startUp loads the programme content each test relies
		// on.
		server = TestSupport.startServer();
		TestSupport.startUp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// By day from ProgramTab, grouped by time slot; next/previous open the other day (deleted session 16 left out).
	@Test
	public void programmeByDayGroupsSessionsAndStepsThroughTheDays() throws Exception {
		ProgramTab tab = Robolectric.buildActivity(ProgramTab.class).setup().get();
		tab.findViewById(R.id.sessionByDayBtn).performClick();
		SessionByDayActivity day1 = loaded(openNext(tab, SessionByDayActivity.class));
		// Day 0 is today formatted with formFormat; each rows entry is the header text or "-",
		// then the type text or "-" when hidden.
		assertEquals(dayText(0), ((TextView) day1.findViewById(R.id.conferenceDay)).getText().toString());
		assertEquals(Arrays.asList("S1", "S2", "S3", "S4", "S5", "S6"), numbers(day1));
		// "- -" and "- Workshop" mark rows with no time header, which therefore fall in the
		// previous row's slot.
		assertEquals(Arrays.asList("09:00 - 10:30 Plenary Session", "11:00 - 12:30 Symposium", "- -", "- Workshop",
				"13:30 - 15:00 Poster Session", "15:30 - 16:30 Industry Session"), rows(day1));

		day1.findViewById(R.id.nextDay).performClick();
		SessionByDayActivity day2 = loaded(openNext(day1, SessionByDayActivity.class));
		assertEquals(dayText(1), ((TextView) day2.findViewById(R.id.conferenceDay)).getText().toString());
		assertEquals(Arrays.asList("S7", "S8", "S9", "S10", "S11", "S12"), numbers(day2));

		// Going back from day 2 rebuilds day 1, which must list the same sessions as the first
		// visit.
		day2.findViewById(R.id.prevDay).performClick();
		SessionByDayActivity back = loaded(openNext(day2, SessionByDayActivity.class));
		assertEquals(dayText(0), ((TextView) back.findViewById(R.id.conferenceDay)).getText().toString());
		assertEquals(numbers(day1), numbers(back));
	}

	// By type -> that type's sessions under one header per time slot -> the picked session's presentations.
	@Test
	public void programmeByTypeLeadsFromTypeToSessionsToPresentations() throws Exception {
		SessionByTypeActivity types = loaded(Robolectric.buildActivity(SessionByTypeActivity.class).setup().get());
		// Position 1 of the type list is Symposium, which is the item clicked next.
		assertEquals("Symposium", ((SessionType) types.getListAdapter().getItem(1)).getSessionType());
		shadowOf(types.getListView()).performItemClick(1);
		SessionSelectionActivity sessions = loaded(openNext(types, SessionSelectionActivity.class));
		assertEquals("Symposium", sessions.getTitle().toString());
		assertEquals(Arrays.asList("S2", "S3", "S8", "S9", "S13", "S14"), numbers(sessions));
		String day2 = Constants.formFormatWOYEAR.format(day(1).getTime());
		// A header appears once per time slot and "-" marks rows without one; dates use
		// formFormatWOYEAR with offsets 0, 1 and 2 from today.
		assertEquals(Arrays.asList(Constants.formFormatWOYEAR.format(day(0).getTime()) + ", 11:00 - 12:30", "-",
				day2 + ", 11:00 - 12:30", "-", Constants.formFormatWOYEAR.format(day(2).getTime()) + ", 09:00 - 10:30", "-"),
				headers(sessions));

		// Position 2 in S2, S3, S8, ... is S8, so its three presentations are expected.
		shadowOf(sessions.getListView()).performItemClick(2);
		PresentationSelectionActivity presentations = loaded(openNext(sessions, PresentationSelectionActivity.class));
		assertEquals(Arrays.asList("S8.1", "S8.2", "S8.3"), numbers(presentations));
	}

	// Rule: turning the presentations screen while it loads leaves the new screen loading its own list;
	// leaving the sessions screen while it loads breaks nothing.
	@Test
	public void presentationsTurnedAndSessionsLeftWhileLoading() throws Exception {
		SessionByTypeActivity types = loaded(Robolectric.buildActivity(SessionByTypeActivity.class).setup().get());
		shadowOf(types.getListView()).performItemClick(1);
		SessionSelectionActivity sessions = loaded(openNext(types, SessionSelectionActivity.class));
		shadowOf(sessions.getListView()).performItemClick(2);
		// Between holdTasks and runHeldTasks, the screens built below are still loading.
		TestSupport.holdTasks();
		// recreate replaces the instance, and presentations.get() then returns the new one, which
		// must load its own list.
		ActivityController<PresentationSelectionActivity> presentations = Robolectric
				.buildActivity(PresentationSelectionActivity.class).setup().recreate();
		// A sessions screen is set up and taken down while its load is held; the test only needs
		// nothing to break.
		Robolectric.buildActivity(SessionSelectionActivity.class).setup().pause().stop().destroy();
		TestSupport.runHeldTasks();
		assertEquals(Arrays.asList("S8.1", "S8.2", "S8.3"), numbers(loaded(presentations.get())));
	}

	// What's On shows today's sessions, positioned at the running session, else at the next one.
	@Test
	public void whatsOnPositionsTheListAtTheRunningOrNextSession() throws Exception {
		// At 14:00 the running session is S5 (13:30 - 15:00), position 4; at 10:45 nothing runs
		// between S1 ending 10:30 and S2 at 11:00, so the next one, position 1, is selected.
		NowTab running = whatsOnAt(14, 0);
		assertEquals(Arrays.asList("S1", "S2", "S3", "S4", "S5", "S6"), numbers(running));
		assertEquals(4, running.getListView().getSelectedItemPosition());
		assertEquals(1, whatsOnAt(10, 45).getListView().getSelectedItemPosition());
	}

	// A text finds sessions and papers; a session opens its presentations, a paper its details, both with Searchtext.
	@Test
	public void searchFindsSessionsAndPapersAndOpensThem() throws Exception {
		SearchTab search = search("vaccin");
		// The FOUND_IN_* strings are header items in the adapter, and found keeps them as they
		// are.
		assertEquals(Arrays.asList(Constants.FOUND_IN_SESSIONS, "S8", Constants.FOUND_IN_PRESENTATIONS, "S2.3", "S8.1", "S8.2"),
				found(search));

		// Position 1 is session S8; its intent carries the query as the Searchtext extra.
		shadowOf(search.getListView()).performItemClick(1);
		Intent session = shadowOf(search).getNextStartedActivity();
		assertEquals("vaccin", session.getStringExtra("Searchtext"));
		assertEquals(Arrays.asList("S8.1", "S8.2", "S8.3"), numbers(loaded(TestSupport.open(session))));

		// Position 4 is paper S8.1, which opens PresentationDetailsActivity.
		shadowOf(search.getListView()).performItemClick(4);
		Intent paper = shadowOf(search).getNextStartedActivity();
		assertEquals(PresentationDetailsActivity.class.getName(), paper.getComponent().getClassName());
		assertEquals("vaccin", paper.getStringExtra("Searchtext"));
		Activity details = TestSupport.open(paper);
		assertEquals("S8.1. What makes an mRNA vaccine an adjuvant",
				((TextView) details.findViewById(R.id.presentation_details_title)).getText().toString());
	}

	// An empty query finds nothing and says so; a deleted session is not found; main authors are.
	@Test
	public void searchSaysWhenNothingIsFound() throws Exception {
		// A whitespace-only query shows the prompt toast and sets no adapter; search skips waiting
		// for that case.
		SearchTab empty = search("   ");
		assertEquals("Please enter a text to search for.", ShadowToast.getTextOfLatestToast());
		assertNull(empty.getListAdapter());

		// "Evening Lecture" matches only the deleted session, so the list is empty and the
		// nothing-found toast names the query.
		SearchTab deleted = search("Evening Lecture");
		assertEquals(0, deleted.getListAdapter().getCount());
		assertEquals("Nothing found for \"Evening Lecture\".", ShadowToast.getTextOfLatestToast());

		assertEquals(Arrays.asList(Constants.FOUND_IN_PRESENTATIONS, "S1.2", "S15.2", "S7.2"), found(search("okafor")));
	}

	/**
	 * Today's date with the given hour and minute is passed as the "currentDate" extra, which
	 * NowTab uses as the current time.
	 */
	private NowTab whatsOnAt(int hour, int minute) throws Exception {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NowTab.class).putExtra("currentDate", at);
		return loaded(Robolectric.buildActivity(NowTab.class, intent).setup().get());
	}

	private static <T extends ListActivity> T loaded(T activity) throws InterruptedException {
		// Waits until the adapter is set, even if empty, with a 30000 limit passed to
		// TestSupport.runUntil.
		TestSupport.runUntil(() -> activity.getListAdapter() != null, 30000);
		return activity;
	}

	/**
	 * Current date plus offset days, the base of every expected date text.
	 */
	private static Calendar day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return day;
	}

	private static String dayText(int offset) {
		return Constants.formFormat.format(day(offset).getTime());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T openNext(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) TestSupport.open(intent);
	}

	private static SearchTab search(String text) throws Exception {
		SearchTab search = Robolectric.buildActivity(SearchTab.class).setup().get();
		((EditText) search.findViewById(R.id.search_text)).setText(text);
		// Toasts are reset before the click, so the latest toast comes from this search.
		ShadowToast.reset();
		search.findViewById(R.id.search_button).performClick();
		// Only a non-blank query sets an adapter, so only then is it waited for.
		if (text.trim().length() > 0) {
			loaded(search);
		}
		return search;
	}

	private static List<String> found(SearchTab search) {
		List<String> found = new ArrayList<>();
		ListAdapter adapter = search.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Items are header strings, sessions or presentations; anything else fails the cast.
			found.add(item instanceof String ? (String) item
					: item instanceof Session ? ((Session) item).getNumber() : ((Presentation) item).getNumber());
		}
		return found;
	}

	private static List<String> headers(ListActivity activity) {
		List<String> headers = new ArrayList<>();
		for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
			TextView time = row(activity, i).findViewById(R.id.session_select_item_time_block);
			// Rows whose view has no time block count as "-", i.e. no new time slot.
			headers.add(time == null ? "-" : time.getText().toString());
		}
		return headers;
	}

	private static List<String> rows(ListActivity activity) {
		List<String> headers = headers(activity);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < headers.size(); i++) {
			TextView type = row(activity, i).findViewById(R.id.session_select_item_type);
			// Appends the type text only when the type view is visible, "-" otherwise.
			rows.add(headers.get(i) + " " + (type.getVisibility() == View.VISIBLE ? type.getText() : "-"));
		}
		return rows;
	}

	private static View row(ListActivity activity, int position) {
		// A null convertView makes the adapter build a fresh row each time.
		return activity.getListAdapter().getView(position, null, activity.getListView());
	}

	private static List<String> numbers(ListActivity activity) {
		List<String> numbers = new ArrayList<>();
		ListAdapter adapter = activity.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Every item must be a Session or a Presentation; the session or paper number is read
			// from each.
			numbers.add(item instanceof Session ? ((Session) item).getNumber() : ((Presentation) item).getNumber());
		}
		return numbers;
	}
}
