/*
 * These tests drive the app's start-up flow under Robolectric against a local CongressServer, and
 * they also check several parser and progress rules directly. Each flow test launches MainActivity
 * with the package's launch intent and answers its VERSION_CHECK or ERROR_DIALOG dialog by button.
 * It then runs the main looper until an activity is started, and asserts that this activity is
 * StartScreenActivity and that the launcher is finishing. Within one test, state carries over
 * between launches through the app database and the "LocalData" preferences. The tests edit these
 * directly to fake stale content or a lost download flag.
 */
package com.iss.mobile.congress.eci.app2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.eci.app2015.activities.MainActivity;
import com.iss.mobile.congress.eci.app2015.activities.StartScreenActivity;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.ParseResult;
import com.iss.mobile.congress.eci.app2015.parser.ParserFactory;
import com.iss.mobile.congress.eci.app2015.parser.InitParseResult;
import com.iss.mobile.congress.eci.app2015.parser.SessionsParseResult;
import com.iss.mobile.congress.eci.app2015.parser.VersionCheckParseResult;
import com.iss.mobile.congress.eci.app2015.parser.VersionCheckParseResult.Action;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionTimeBlock;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;
import com.iss.mobile.congress.eci.app2015.util.DownloadProgressHelper;

import server.CongressServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/**
	 * The title of session 1 as the served content delivers it. Tests overwrite the title locally,
	 * so seeing this value again shows that a download replaced the local content.
	 */
	private static final String OPENING = "Opening Plenary: The Immune System at Scale";

	private CongressServer server;

	@After
	public void stopServer() {
		// Without this check, a test that never started a server, or already stopped it, would
		// fail in teardown.
		if (server != null) {
			server.stop();
		}
	}

	// First run downloads the content and opens home; a later run with nothing new goes straight there; a lost download flag downloads again.
	@Test
	public void firstRunDownloadsSecondRunGoesStraightHome() throws Exception {
		server = TestSupport.startServer();
		assertHome(TestSupport.startUp());
		assertTrue(Installation.isInitialized());
		assertEquals(OPENING, sessionTitle());
		// "3" is the content id that the downloaded content carries, stored by the first run.
		assertEquals("3", AppUtilManager.getContentId(app()));

		// Any later download would overwrite this marker, so a kept "kept" proves the second
		// launch downloaded nothing.
		sql("UPDATE Session SET Title = 'kept' WHERE _id = 1");
		MainActivity second = runToHome(launch());
		// The dialog lookup gives null because no prompt was ever created: the versions match, so
		// the launch goes straight home.
		assertNull(shadowOf(second).getDialogById(AbstractListActivity.VERSION_CHECK));
		assertEquals("kept", sessionTitle());

		// With the "contentUpdated" flag gone, the next launch downloads again even though the
		// version matches, as the title turning back to OPENING shows.
		localData().edit().remove("contentUpdated").commit();
		runToHome(launch());
		assertEquals(OPENING, sessionTitle());
	}

	// A newer content (or abstracts) version on the server asks first; No goes home as is, Yes downloads then goes home.
	@Test
	public void newerContentVersionPromptsYesDownloadsNoGoesHome() throws Exception {
		server = TestSupport.startServer();
		assertHome(TestSupport.startUp());
		sql("UPDATE Session SET Title = 'old' WHERE _id = 1");
		// Lowering the local content id to 1 makes the local content older than the served
		// version, so the next launch prompts before downloading.
		sql("UPDATE UpdateRequest SET ContentId = 1 WHERE _id = 1");

		MainActivity no = launch();
		answerPrompt(no, DialogInterface.BUTTON_NEGATIVE);
		// No leads home without a download, so the title is still "old"; the content id also stays
		// 1, which is why the next launch prompts again.
		runToHome(no);
		assertEquals("old", sessionTitle());

		MainActivity yes = launch();
		answerPrompt(yes, DialogInterface.BUTTON_POSITIVE);
		runToHome(yes);
		assertEquals(OPENING, sessionTitle());
		assertEquals("3", AppUtilManager.getContentId(app()));

		// A lagging abstracts content id alone is enough to bring the prompt back, even though the
		// main content is now current.
		localData().edit().putString("abstractsContentId", "1").commit();
		MainActivity abstractsDue = launch();
		answerPrompt(abstractsDue, DialogInterface.BUTTON_NEGATIVE);
		runToHome(abstractsDue);
	}

	// Server unreachable on the first run (init fails) and on a later run (version check fails): error dialog, OK -> home;
	// gone between the prompt and the download: an error toast, home, content kept.
	@Test
	public void unreachableServerErrorDialogLeadsHome() throws Exception {
		// No server is running yet, so the first run's init request fails; after OK the app goes
		// home but stays uninitialized.
		MainActivity first = launch();
		acknowledgeError(first);
		runToHome(first);
		assertFalse(Installation.isInitialized());

		server = TestSupport.startServer();
		assertHome(TestSupport.startUp());
		sql("UPDATE Session SET Title = 'old' WHERE _id = 1");
		sql("UPDATE UpdateRequest SET ContentId = 1 WHERE _id = 1");
		MainActivity yes = launch();
		// The test waits for the prompt before stopping the server. This way the version check has
		// already succeeded and only the download that follows Yes can fail.
		TestSupport.runUntil(() -> shadowOf(yes).getDialogById(AbstractListActivity.VERSION_CHECK) != null, 30000);
		server.stop();
		server = null;
		answerPrompt(yes, DialogInterface.BUTTON_POSITIVE);
		runToHome(yes);
		assertEquals("An error occurred during downloading, please try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals("old", sessionTitle());
		// The server is still gone, so this launch fails at the version check and shows the error
		// dialog instead of the prompt.
		MainActivity later = launch();
		acknowledgeError(later);
		runToHome(later);
		// The static flag is false again once the error path has led home.
		assertFalse(AbstractListActivity.startNextActivityOnError);
	}

	// Rule: Parser/VersionCheckParser status handling maps each status to its action or its R.string error.
	@Test
	public void parsersHandleEveryStatus() {
		Context c = app();
		String parsing = c.getString(R.string.error_parsing);
		// Status OK with currentVersion 7 gives no error, Action.NONE and version 7.
		VersionCheckParseResult ok = (VersionCheckParseResult) parse(ServiceType.CONGRESS_VERSION_CHECK,
				"{\"status\":\"OK\",\"currentVersion\":7}");
		assertNull(ok.getError());
		assertEquals(Action.NONE, ok.getAction());
		assertEquals(7, ok.getCurrentVersion());
		assertEquals(Action.UPDATE, ((VersionCheckParseResult) parse(ServiceType.CONGRESS_VERSION_CHECK,
				"{\"status\":\"NEED_UPDATE\",\"currentVersion\":3}")).getAction());
		assertEquals(Action.UPDATE_NEW_MESSAGE, ((VersionCheckParseResult) parse(ServiceType.CONGRESS_VERSION_CHECK,
				"{\"status\":\"NEED_UPDATE_NEW_MESSAGE\",\"currentVersion\":3}")).getAction());
		assertEquals("abc", ((InitParseResult) parse(ServiceType.INIT_APPLICATION,
				"{\"status\":\"OK\",\"authId\":\"abc\"}")).getAuthId());

		// Both parsers must treat every shared status the same way, so one loop checks the two
		// service types with identical inputs.
		for (ServiceType type : new ServiceType[] { ServiceType.CONGRESS_VERSION_CHECK, ServiceType.INIT_APPLICATION }) {
			ParseResult mismatch = parse(type, "{\"status\":\"VERSION_MISMATCH\"}");
			assertTrue(mismatch.isNeedApplicationUpdate());
			assertEquals(c.getString(R.string.version_missmatch), mismatch.getError());
			ParseResult down = parse(type, "{\"status\":\"SYSTEM_UNAVAILABLE\"}");
			assertFalse(down.isNeedApplicationUpdate());
			assertEquals(c.getString(R.string.system_unavailable), down.getError());
			// Without a status field the result is a parsing error, even when the fields an OK
			// reply needs are present.
			assertEquals(parsing, parse(type, "{\"currentVersion\":3,\"authId\":\"abc\"}").getError());
			assertEquals(parsing, parse(type, "{\"status\":\"\"}").getError());
			assertEquals(parsing, parse(type, "{\"status\":\"WHATEVER\",\"currentVersion\":3,\"authId\":\"abc\"}").getError());
			// Status OK without currentVersion or authId is a parsing error, because the OK path
			// needs its field.
			assertEquals(parsing, parse(type, "{\"status\":\"OK\"}").getError());
			assertEquals(parsing, parse(type, "not json").getError());
			// Null input also gives a parsing error instead of an exception.
			assertEquals(parsing, parse(type, null).getError());
		}
	}

	// Rule: SessionsParser's time blocks are the sessions' distinct date, start and end, times cut to hh:mm.
	@Test
	public void sessionsParserBuildsOneTimeBlockPerSlot() {
		// This shared prefix fixes the date and the 09:00:00 start, and each session appends its
		// own end time. S1 and S2 both end at 10:30:00 and so share one block, while S3 ends at
		// 11:00, which makes two blocks. "10:30:00" is cut to "10:30", and "11:00" stays as it is.
		String slot = "\"congress\":201509,\"sessionType\":\"1\",\"sessionRoom\":\"1\",\"sessionTitle\":\"T\","
				+ "\"sessionDate\":\"2015-06-06\",\"sessionStartTime\":\"09:00:00\",\"sessionEndTime\":";
		SessionsParseResult result = (SessionsParseResult) parse(ServiceType.GET_SESSIONS_FOR_CONGRESS,
				"{\"status\":\"OK\",\"sessionType\":[],\"sessionRoom\":[],\"sessionList\":["
						+ "{\"sessionId\":1,\"sessionNumber\":\"S1\"," + slot + "\"10:30:00\"},"
						+ "{\"sessionId\":2,\"sessionNumber\":\"S2\"," + slot + "\"10:30:00\"},"
						+ "{\"sessionId\":3,\"sessionNumber\":\"S3\"," + slot + "\"11:00\"}]}");
		assertEquals(3, result.getSessionList().size());
		assertEquals(2, result.getSessionTimeBlockList().size());
		SessionTimeBlock first = result.getSessionTimeBlockList().get(0);
		assertEquals("2015-06-06", first.getDate());
		assertEquals("09:00", first.getStartTime());
		assertEquals("10:30", first.getEndTime());
		assertEquals("11:00", result.getSessionTimeBlockList().get(1).getEndTime());
	}

	// Rule: DownloadProgressHelper counts one finished step per read, never past the total, and a zero total is 100%.
	@Test
	public void progressPercentageCountsOneStepPerRead() {
		DownloadProgressHelper empty = new DownloadProgressHelper();
		// A total of zero steps reports 100 rather than dividing by zero.
		empty.addSteps(0);
		assertEquals(100, empty.getStepPercentage());

		DownloadProgressHelper helper = new DownloadProgressHelper();
		// Steps add up to 3 + 1 = 4. Each getStepPercentage call then counts one finished step:
		// 1/4 = 25, 2/4 = 50, 3/4 = 75, 4/4 = 100. A fifth read stays capped at 100.
		helper.addSteps(3);
		helper.addSteps(1);
		assertEquals(25, helper.getStepPercentage());
		assertEquals(50, helper.getStepPercentage());
		assertEquals(75, helper.getStepPercentage());
		assertEquals(100, helper.getStepPercentage());
		assertEquals(100, helper.getStepPercentage());
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ParseResult parse(ServiceType type, String json) {
		// The app context is passed the same way the app's own calls pass it, because the expected
		// error texts come from its resources.
		return ParserFactory.getParser(type, app()).parse(json);
	}

	private static MainActivity launch() {
		// The package's launch intent gives MainActivity the same intent as a launcher tap;
		// setup() runs it through create, start and resume.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static MainActivity runToHome(MainActivity main) throws InterruptedException {
		// peek leaves the started intent in place so that assertHome can consume it. The wait
		// gives up after 30 seconds.
		TestSupport.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 30000);
		assertHome(main);
		return main;
	}

	private static void assertHome(Activity main) {
		// getNextStartedActivity removes the intent it returns, so each launch's home intent can
		// be asserted only once.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StartScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	private static void answerPrompt(MainActivity main, int button) throws InterruptedException {
		// The wait needs the dialog both created and showing. The assertion after it checks that
		// nothing has started yet, so going home must follow from the answer.
		TestSupport.runUntil(() -> shadowOf(main).getDialogById(AbstractListActivity.VERSION_CHECK) != null
				&& shadowOf(main).getDialogById(AbstractListActivity.VERSION_CHECK).isShowing(), 30000);
		assertNull(shadowOf(main).peekNextStartedActivity());
		((AlertDialog) shadowOf(main).getDialogById(AbstractListActivity.VERSION_CHECK)).getButton(button).performClick();
	}

	private static void acknowledgeError(MainActivity main) throws InterruptedException {
		TestSupport.runUntil(() -> shadowOf(main).getDialogById(AbstractListActivity.ERROR_DIALOG) != null
				&& shadowOf(main).getDialogById(AbstractListActivity.ERROR_DIALOG).isShowing(), 30000);
		AlertDialog error = (AlertDialog) shadowOf(main).getDialogById(AbstractListActivity.ERROR_DIALOG);
		// The exact text of the app's generic error dialog, as it appears on screen.
		assertEquals("An error as occurred.Please try again later!", shadowOf(error).getMessage().toString());
		assertNull(shadowOf(main).peekNextStartedActivity());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static android.content.SharedPreferences localData() {
		return app().getSharedPreferences("LocalData", Context.MODE_PRIVATE);
	}

	private static void sql(String statement) {
		// Each call opens its own adapter and closes it in finally, so no connection stays open
		// across the activity launches.
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(app());
		try {
			cda.open();
			cda.getDatabase().execSQL(statement);
		} finally {
			cda.close();
		}
	}

	private static String sessionTitle() {
		CongressDatabaseAdapter cda = new CongressDatabaseAdapter(app());
		try {
			cda.open();
			// Session 1 is the row the flow tests rename and the downloads restore.
			return new DatabaseHelper(cda).getSessionById(1L).getTitle();
		} finally {
			cda.close();
		}
	}
}
