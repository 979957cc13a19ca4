/*
 * Robolectric tests of the app's device services: push messages handled by GCMIntentService, and
 * the My Agenda feature, which keeps planned presentations as calendar events. In setUp each test
 * starts the content server and runs the app's start-up flow. It then drives screens directly and
 * checks the results in four places: the registrations the server recorded, the notification
 * manager shadow, the calendar provider and the app database. The calendar tests first call
 * installCalendar, so that calendar queries and the insert and edit intents have somewhere to go.
 * The helpers presentation and details read a presentation by number from the app database, and
 * details selects it before opening its screen.
 */
package com.iss.mobile.congress.eci.app2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.Button;
import android.widget.ListAdapter;

import com.iss.mobile.congress.eci.app2015.activities.MyPlanTab;
import com.iss.mobile.congress.eci.app2015.activities.PresentationDetailsActivity;
import com.iss.mobile.congress.eci.app2015.activities.ProgramTab;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;

import server.CongressServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

	/**
	 * Content provider that the tests register under CalendarContract.AUTHORITY and that keeps its
	 * events in an in-memory SQLite table. Rows inserted by the tests, queries made by the app and
	 * deletes made by the app all reach the same table while one instance lives. The column names
	 * match the Events constants that both sides use.
	 */
	public static class CalendarStandIn extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// SQLiteDatabase.create(null) opens a database held only in memory, so each new
			// provider instance starts with an empty table.
			db = SQLiteDatabase.create(null);
			// deleted defaults to 0, so rows inserted without it count as live events; one test
			// sets it to 1 to model an event deleted in the calendar.
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, dtstart INTEGER,"
					+ " dtend INTEGER, eventLocation TEXT, deleted INTEGER DEFAULT 0)");
			return true;
		}

		/**
		 * Turns an item URI into an id filter. For a URI with two or more path segments, such as
		 * events/7, the caller's selection is replaced by "_id = 7". For the directory URI events,
		 * which has one segment, the selection passes through unchanged. Any selection args are
		 * still handed on, and an item URI leaves them no placeholder to bind.
		 */
		private static String byId(Uri uri, String selection) {
			return uri.getPathSegments().size() < 2 ? selection : "_id = " + ContentUris.parseId(uri);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return db.query("events", projection, byId(uri, selection), args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The target URI is ignored; the returned URI is always the events directory URI with
			// the new row id appended, and callers parse the id back out of it.
			return ContentUris.withAppendedId(Events.CONTENT_URI, db.insert("events", null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("events", values, byId(uri, selection), args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("events", byId(uri, selection), args);
		}

		@Override
		public String getType(Uri uri) {
			// Every URI, item URIs included, reports the directory MIME type.
			return "vnd.android.cursor.dir/event";
		}
	}

	private CongressServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.startUp();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// @After runs even when a test fails, so the server is stopped after every test.
		server.stop();
	}

	// A GCM registration reaches REGISTER_DEVICE with the installation's authId; a message posts a notification opening ProgramTab.
	@Test
	public void pushRegistersDeviceAndNotifiesMessage() throws Exception {
		// The device's authId is read from the installation file in the app's files directory; the
		// server must have recorded the registration under this same value.
		String authId = Installation.readInstallationFile(new File(app.getFilesDir(), Constants.INSTALLATION));
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42");
		// handleIntent runs the service's handling directly on the test thread, and the server's
		// registrations are checked right after it returns.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		assertTrue(authId.length() > 0);
		// The expected map has exactly one entry, the device's authId mapped to the GCM
		// registration id "reg-42".
		assertEquals(Collections.singletonMap(authId, "reg-42"), server.registrations());

		Notification notification = receive("Room change: S2 moves to Hall B");
		assertEquals("Room change: S2 moves to Hall B", shadowOf(notification).getContentText().toString());
		// getSavedIntent returns the intent wrapped in the PendingIntent, which is what tapping
		// the notification would start.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ProgramTab.class.getName(), opens.getComponent().getClassName());
		assertEquals("Room change: S2 moves to Hall B", opens.getStringExtra("payload"));
	}

	// My Agenda, calendar path: add through the calendar's insert screen, listed by MyPlanTab from the calendar, removal deletes the event.
	@Test
	public void agendaThroughCalendarAddsListsAndRemovesTheEvent() throws Exception {
		// Must come before any screen that reads calendar events or starts the insert screen.
		installCalendar();
		// A Dinner event that belongs to the user, not to the app, so the agenda is shown merging
		// presentations with other calendar events.
		long dinner = ownEvent(20);
		PresentationDetailsActivity details = details("S1.1");
		Button plan = details.findViewById(R.id.presentation_details_plan);
		assertEquals("Add to My Agenda", plan.getText().toString());
		plan.performClick();
		// The details screen starts the calendar's insert screen for a result. The test then plays
		// the calendar app, writing the event itself before sending the result back.
		IntentForResult insert = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
		assertEquals(Events.CONTENT_URI, insert.intent.getData());
		long id = calendarAppSaves(insert.intent);
		// The result code is RESULT_CANCELED even though an event was written, yet the
		// presentation ends up planned with that event's id. Together with the cancelled insert in
		// the next test, where nothing was written, this shows the outcome follows what is in the
		// calendar, not the result code.
		shadowOf(details).receiveResult(insert.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Remove from My Agenda", plan.getText().toString());
		assertEquals(id, presentation("S1.1").getEventId());
		assertTrue(presentation("S1.1").isMyPlan());

		MyPlanTab agenda = Robolectric.buildActivity(MyPlanTab.class).setup().get();
		// The agenda list is filled later, so the test waits up to 30 seconds for the adapter.
		TestSupport.runUntil(() -> agenda.getListAdapter() != null, 30000);
		ListAdapter rows = agenda.getListAdapter();
		// Two rows: presentation S1.1 first, and the user's own Dinner event second.
		assertEquals(2, rows.getCount());
		PresentationPreview row = (PresentationPreview) rows.getItem(0);
		assertEquals("S1.1. Welcome address", row.getTitle());
		assertEquals("Main Hall", row.getLocation());
		assertEquals("Dinner", ((PresentationPreview) rows.getItem(1)).getTitle());
		// Clicking the calendar-only row opens the calendar's edit screen on that event's item
		// URI, not a details screen.
		agenda.getListView().performItemClick(null, 1, 1);
		Intent edit = shadowOf(agenda).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(ContentUris.withAppendedId(Events.CONTENT_URI, dinner), edit.getData());
		// Clicking a presentation row stores it as the selected presentation in
		// ApplicationSingleton before PresentationDetailsActivity is started.
		agenda.getListView().performItemClick(null, 0, 0);
		Intent next = shadowOf(agenda).getNextStartedActivity();
		assertEquals(PresentationDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("S1.1", ApplicationSingleton.getInstance().getSelectedPresentation().getNumber());

		PresentationDetailsActivity again = TestSupport.open(next);
		Button remove = again.findViewById(R.id.presentation_details_plan);
		assertEquals("Remove from My Agenda", remove.getText().toString());
		// Removing deletes the calendar event, which leaves only Dinner, and clears both the plan
		// flag and the stored event id, which goes back to 0.
		remove.performClick();
		assertEquals("Removed from My Agenda.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, events());
		assertFalse(presentation("S1.1").isMyPlan());
		assertEquals(0, presentation("S1.1").getEventId());
	}

	// Calendar rules: a cancelled insert stores nothing; an event deleted in the calendar (DELETED=1) drops the presentation from My Agenda.
	@Test
	public void calendarCancelStoresNothingAndDeletedEventLeavesAgenda() throws Exception {
		installCalendar();
		ownEvent(20);
		PresentationDetailsActivity details = details("S2.1");
		Button plan = details.findViewById(R.id.presentation_details_plan);
		plan.performClick();
		IntentForResult insert = shadowOf(details).getNextStartedActivityForResult();
		// Cancelled with no event written: nothing is stored and the button still offers to add.
		shadowOf(details).receiveResult(insert.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Add to My Agenda", plan.getText().toString());
		assertFalse(presentation("S2.1").isMyPlan());
		assertEquals(0, presentation("S2.1").getEventId());

		plan.performClick();
		insert = shadowOf(details).getNextStartedActivityForResult();
		long id = calendarAppSaves(insert.intent);
		shadowOf(details).receiveResult(insert.intent, Activity.RESULT_OK, null);
		assertTrue(presentation("S2.1").isMyPlan());
		ContentValues deleted = new ContentValues();
		deleted.put(Events.DELETED, 1);
		// Sets the DELETED flag instead of removing the row. A details screen opened afterwards
		// must treat the presentation as not planned and reset its event id to 0.
		app.getContentResolver().update(ContentUris.withAppendedId(Events.CONTENT_URI, id), deleted, null, null);
		PresentationDetailsActivity later = details("S2.1");
		assertEquals("Add to My Agenda", ((Button) later.findViewById(R.id.presentation_details_plan)).getText().toString());
		assertFalse(presentation("S2.1").isMyPlan());
		assertEquals(0, presentation("S2.1").getEventId());
	}

	/**
	 * Delivers a GCM message with the text in the "data.payload" extra and returns notification 0.
	 * That is the right one only while no other notification has been posted earlier in the test.
	 */
	private Notification receive(String payload) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data.payload", payload);
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
		return notifications().getNotification(0);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Registers CalendarStandIn and declares a calendar editor activity. Its filters take
	 * ACTION_INSERT on the events directory type and ACTION_EDIT on the event item type, so the
	 * app's calendar intents resolve to it.
	 */
	private void installCalendar() {
		Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
		ComponentName editor = new ComponentName("com.android.calendar", "com.android.calendar.EditEventActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
		IntentFilter edit = new IntentFilter(Intent.ACTION_EDIT);
		edit.addCategory(Intent.CATEGORY_DEFAULT);
		IntentFilter add = new IntentFilter(Intent.ACTION_INSERT);
		add.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			edit.addDataType("vnd.android.cursor.item/event");
			add.addDataType("vnd.android.cursor.dir/event");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			// The MIME strings are fixed, so a parse failure means the test itself is broken; it
			// is rethrown as an error.
			throw new AssertionError(e);
		}
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, edit);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, add);
	}

	/**
	 * The event starts today at the given hour, with minutes and seconds taken from the current
	 * time, and ends 3600000 ms (one hour) later. The method returns the row id parsed from the
	 * inserted URI.
	 */
	private long ownEvent(int hour) {
		Calendar at = Calendar.getInstance();
		at.set(Calendar.HOUR_OF_DAY, hour);
		ContentValues values = new ContentValues();
		values.put(Events.TITLE, "Dinner");
		values.put(Events.DTSTART, at.getTimeInMillis());
		values.put(Events.DTEND, at.getTimeInMillis() + 3600000);
		return ContentUris.parseId(app.getContentResolver().insert(Events.CONTENT_URI, values));
	}

	/**
	 * Copies the title, location and times offered by the insert intent into a new row, as a
	 * calendar app would on save. Missing time extras become 0. Returns the new event id.
	 */
	private long calendarAppSaves(Intent insert) {
		ContentValues values = new ContentValues();
		values.put(Events.TITLE, insert.getStringExtra(Events.TITLE));
		values.put(Events.EVENT_LOCATION, insert.getStringExtra(Events.EVENT_LOCATION));
		values.put(Events.DTSTART, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		values.put(Events.DTEND, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		return ContentUris.parseId(app.getContentResolver().insert(insert.getData(), values));
	}

	/**
	 * Counts every row, including rows flagged as deleted.
	 */
	private int events() {
		try (Cursor c = app.getContentResolver().query(Events.CONTENT_URI, null, null, null, null)) {
			return c.getCount();
		}
	}

	/**
	 * The selection must be set before the screen is built, because PresentationDetailsActivity
	 * reads it when it is created.
	 */
	private PresentationDetailsActivity details(String number) {
		ApplicationSingleton.getInstance().setSelectedPresentation(presentation(number));
		return Robolectric.buildActivity(PresentationDetailsActivity.class).setup().get();
	}

	/**
	 * Opens a fresh adapter on each call, so every read sees the current database, and closes it
	 * even when the lookup throws.
	 */
	private Presentation presentation(String number) {
		CongressDatabaseAdapter adapter = new CongressDatabaseAdapter(app);
		adapter.open();
		try {
			return new DatabaseHelper(adapter).getPresentationByNumber(number);
		} finally {
			adapter.close();
		}
	}
}
