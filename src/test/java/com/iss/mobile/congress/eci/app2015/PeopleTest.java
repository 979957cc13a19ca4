/*
 * Robolectric tests walk the people, profile, exhibitor and feedback screens of the congress app
 * against a local CongressServer started before each test and stopped after it. Most tests first
 * call contentDownloaded so the lists have data, click through the screens, then check the views,
 * the toasts and either the JSON bodies the server recorded or the rows in the local database.
 * Screens opened by a click are read back from the shadow's started-activity intents and built
 * with TestSupport.open. Small helpers render list rows, read texts and query the database, and
 * ContactsStandIn receives contacts the app saves.
 */
package com.iss.mobile.congress.eci.app2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.activities.CreateEditProfileActivity;
import com.iss.mobile.congress.eci.app2015.activities.ExhibitorDetailsActivity;
import com.iss.mobile.congress.eci.app2015.activities.FeedBackActivity;
import com.iss.mobile.congress.eci.app2015.activities.MoreTab;
import com.iss.mobile.congress.eci.app2015.activities.ParticipantProfileActivity;
import com.iss.mobile.congress.eci.app2015.activities.ParticipantsActivity;
import com.iss.mobile.congress.eci.app2015.activities.PeopleMainActivity;
import com.iss.mobile.congress.eci.app2015.activities.SpeakerContactActivity;
import com.iss.mobile.congress.eci.app2015.activities.SpeakerProfileActivity;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;

import server.CongressServer;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * The server is fresh for each test, so profiles() and feedbacks() only hold what that test
	 * sent.
	 */
	private CongressServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// profileRefusedWithoutNamesOrServer stops the server itself, so stop is reached a second
		// time here for that test.
		server.stop();
	}

	// Speakers list (top speakers styled apart) -> contact -> profile; save contact once; email card.
	@Test
	public void speakersListContactProfileSaveAndEmail() throws Exception {
		// The downloaded content is what fills the speaker, participant and exhibitor lists
		// checked below.
		contentDownloaded();
		// Registering under ContactsContract.AUTHORITY routes the app's contact inserts and
		// lookups into the in-memory lists of ContactsStandIn.
		ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		Activity people = Robolectric.buildActivity(PeopleMainActivity.class).setup().get();
		people.findViewById(R.id.speakes_btn).performClick();
		Activity speakers = TestSupport.open(shadowOf(people).getNextStartedActivity());
		ListView list = loadedList(speakers);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("Ingrid Lindqvist", text(row(list, 0), R.id.speaker_name));
		// Rows 0 to 2 carry the top-speaker background and row 3 does not, so the styling stops
		// after the third row.
		assertEquals(R.drawable.bg_rounded_speakers, background(row(list, 2)));
		assertNotEquals(R.drawable.bg_rounded_speakers, background(row(list, 3)));
		click(list, 0);
		Activity contact = TestSupport.open(shadowOf(speakers).getNextStartedActivity());
		assertTrue(contact instanceof SpeakerContactActivity);
		assertEquals("Ingrid Lindqvist", text(contact.getWindow().getDecorView(), R.id.speaker_name));
		contact.findViewById(R.id.contact_info_btn).performClick();
		Activity profile = TestSupport.open(shadowOf(contact).getNextStartedActivity());
		assertTrue(profile instanceof SpeakerProfileActivity);
		assertEquals("ilindqvist@example.org", text(profile.getWindow().getDecorView(), R.id.profile_email_field));

		// The first save shows no toast, so the toast count taken here is unchanged; the second
		// save finds the contact by display name and shows the duplicate toast.
		int toasts = ShadowToast.shownToastCount();
		profile.findViewById(R.id.save_bc_btn).performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		profile.findViewById(R.id.save_bc_btn).performClick();
		assertEquals("Contact already exists!", ShadowToast.getTextOfLatestToast());
		// Only one raw contact was inserted across both clicks, and its email went into a data
		// row.
		assertEquals(1, contacts.rawContacts.size());
		assertTrue(contacts.data.toString().contains("ilindqvist@example.org"));

		profile.findViewById(R.id.email_bc_btn).performClick();
		Intent mail = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// The mail intent carries a mailto: URI, which MailTo splits into subject (the speaker's
		// name) and body (the card lines).
		MailTo card = MailTo.parse(mail.getDataString());
		assertEquals("Ingrid Lindqvist", card.getSubject());
		assertTrue(card.getBody().contains("Email: ilindqvist@example.org\n"));
	}

	// Participants A-Z with letter headers -> another participant's profile (business card panel).
	@Test
	public void participantsAtoZOpenProfile() throws Exception {
		contentDownloaded();
		Activity people = Robolectric.buildActivity(PeopleMainActivity.class).setup().get();
		people.findViewById(R.id.participants_btn).performClick();
		Activity participants = TestSupport.open(shadowOf(people).getNextStartedActivity());
		ListView list = (ListView) participants.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		// The 12 rows include letter headers; header rows are disabled, so row 0 is "A", row 1 is
		// Adams and row 2 opens the "H" group.
		assertEquals(12, adapter.getCount());
		assertFalse(adapter.isEnabled(0));
		assertEquals("A", text(row(list, 0), R.id.exhibitorNameHeader));
		assertEquals("Adams", text(row(list, 1), R.id.participant_last_name));
		assertEquals("H", text(row(list, 2), R.id.exhibitorNameHeader));
		assertEquals("Novak", text(row(list, 11), R.id.participant_last_name));
		// Position 3 is the first participant under the "H" header, which the profile shows as
		// Haddad.
		click(list, 3);
		Activity profile = TestSupport.open(shadowOf(participants).getNextStartedActivity());
		assertTrue(profile instanceof ParticipantProfileActivity);
		assertEquals("Haddad", text(profile.getWindow().getDecorView(), R.id.participant_last_name));
		// Someone else's profile shows the business card panel but hides the edit button;
		// createAndEditMyProfile checks the opposite for one's own profile.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.participant_bottom_panel).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.edit_profile_btn).getVisibility());
	}

	// Create my profile (sent, stored, shown, listed) and edit it (same id, updated).
	@Test
	public void createAndEditMyProfile() throws Exception {
		contentDownloaded();
		ParticipantsActivity participants = Robolectric.buildActivity(ParticipantsActivity.class).setup().get();
		participants.findViewById(R.id.create_participant_btn).performClick();
		Activity edit = TestSupport.open(shadowOf(participants).getNextStartedActivity());
		assertTrue(edit instanceof CreateEditProfileActivity);
		type(edit, R.id.edit_first_name, "Jane");
		type(edit, R.id.edit_last_name, "Doe");
		type(edit, R.id.company_edit, "Acme Lab");
		Activity mine = save(edit);
		// One upload reached the server, and its JSON body holds the typed company.
		assertEquals(1, server.profiles().size());
		assertTrue(server.profiles().get(0).contains("\"company\":\"Acme Lab\""));
		assertEquals("Doe", text(mine.getWindow().getDecorView(), R.id.participant_last_name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.edit_profile_btn).getVisibility());
		People stored = myProfile();
		assertEquals("Jane", stored.getFirstName());

		participants = Robolectric.buildActivity(ParticipantsActivity.class).setup().get();
		// Once a profile exists the create button shows the full name, and the list grows from 12
		// to 14 rows.
		assertEquals("Jane Doe", text(participants.getWindow().getDecorView(), R.id.create_participant_btn));
		assertEquals(14, ((ListView) participants.findViewById(android.R.id.list)).getAdapter().getCount());

		mine.findViewById(R.id.edit_profile_btn).performClick();
		edit = TestSupport.open(shadowOf(mine).getNextStartedActivity());
		assertEquals("Acme Lab", ((EditText) edit.findViewById(R.id.company_edit)).getText().toString());
		type(edit, R.id.edit_last_name, "Smith");
		mine = save(edit);
		assertEquals(2, server.profiles().size());
		// The second upload carries the stored peopleId, so the edit updates the same person
		// instead of creating another; the id check below confirms it locally.
		assertTrue(server.profiles().get(1).contains("\"peopleId\":" + stored.getPeopleId()));
		assertEquals("Smith", myProfile().getLastName());
		assertEquals(stored.getPeopleId(), myProfile().getPeopleId());
		assertEquals("Smith", text(mine.getWindow().getDecorView(), R.id.participant_last_name));
	}

	// A photo picked (uncropped, or cropped while the screen is recreated) keeps the typed edits and comes small.
	@Test
	public void photoPickKeepsEditsAndComesSmall() throws Exception {
		// A profile is saved first, with the server running, so one exists before the edit screen
		// below is built.
		Activity first = Robolectric.buildActivity(CreateEditProfileActivity.class).setup().get();
		type(first, R.id.edit_first_name, "Jane");
		type(first, R.id.edit_last_name, "Doe");
		save(first);
		ActivityController<CreateEditProfileActivity> edit = Robolectric.buildActivity(CreateEditProfileActivity.class).setup();
		type(edit.get(), R.id.edit_last_name, "Smith");
		// A 2000 by 1600 PNG in the cache directory, four times wider than the 500 pixel limit
		// checked below.
		Uri picked = Uri.fromFile(largePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png")));
		// With external storage removed, picking returns no crop request and the photo is applied
		// straight away, scaled to a width of 500 or less.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(pickPhoto(edit, picked));
		assertEquals("Smith", ((EditText) edit.get().findViewById(R.id.edit_last_name)).getText().toString());
		assertTrue(photoWidth(edit.get()) <= 500);

		// With storage mounted, the pick yields a crop request whose EXTRA_OUTPUT file the test
		// fills with a large PNG, as the cropper would.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent crop = pickPhoto(edit, picked);
		largePng(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The activity is recreated before the crop result arrives, so the result goes to the new
		// instance and the typed last name must survive the recreation.
		edit.recreate();
		shadowOf(edit.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals("Smith", ((EditText) edit.get().findViewById(R.id.edit_last_name)).getText().toString());
		assertTrue(photoWidth(edit.get()) <= 500);
	}

	// Empty or blank first/last name refused before sending; a failed upload stores nothing.
	@Test
	public void profileRefusedWithoutNamesOrServer() throws Exception {
		Activity edit = Robolectric.buildActivity(CreateEditProfileActivity.class).setup().get();
		type(edit, R.id.edit_last_name, "Doe");
		// With the first name empty the first-name toast appears; "   " then counts as an empty
		// last name.
		edit.findViewById(R.id.save_and_view_btn).performClick();
		assertEquals("First name field is mandatory", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_first_name, "Jane");
		type(edit, R.id.edit_last_name, "   ");
		edit.findViewById(R.id.save_and_view_btn).performClick();
		assertEquals("Last name field is mandatory", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt reached the server.
		assertTrue(server.profiles().isEmpty());

		// The server is stopped so the upload fails; after the failure toast, no screen is opened
		// and no profile is stored.
		server.stop();
		type(edit, R.id.edit_last_name, "Doe");
		edit.findViewById(R.id.save_and_view_btn).performClick();
		TestSupport.runUntil(() -> "Sorry! Try again later...".equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertNull(shadowOf(edit).getNextStartedActivity());
		assertNull(myProfile());
	}

	// More -> exhibitors by short title under letter headers -> details of the tapped exhibitor.
	@Test
	public void exhibitorsByNameToDetails() throws Exception {
		contentDownloaded();
		Activity more = Robolectric.buildActivity(MoreTab.class).setup().get();
		more.findViewById(R.id.exhibitorsBtn).performClick();
		Activity exhibitors = TestSupport.open(shadowOf(more).getNextStartedActivity());
		ListView list = loadedList(exhibitors);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("A", text(row(list, 0), R.id.exhibitorNameHeader));
		assertEquals("AbWorks", text(row(list, 1), R.id.news_title_item));
		assertEquals("SCS", text(row(list, 11), R.id.news_title_item));
		// Position 0 is a letter header, so clicking it starts no activity.
		click(list, 0);
		assertNull(shadowOf(exhibitors).getNextStartedActivity());
		click(list, 1);
		Activity details = TestSupport.open(shadowOf(exhibitors).getNextStartedActivity());
		assertTrue(details instanceof ExhibitorDetailsActivity);
		View root = details.getWindow().getDecorView();
		assertEquals("Antibody Works Inc.", text(root, R.id.exhibitor_name));
		assertEquals("Booth 6, Exhibition Area", text(root, R.id.exhibitor_stand));
		assertEquals("info@abworks.example.com", text(root, R.id.exhibitor_email));
		assertEquals("Recombinant antibodies and custom conjugation.", text(root, R.id.exhibitor_desc));
	}

	// More -> feedback form -> rating and comment sent to the server and recorded.
	@Test
	public void feedbackSentToServer() throws Exception {
		Activity more = Robolectric.buildActivity(MoreTab.class).setup().get();
		more.findViewById(R.id.feedBackBtn).performClick();
		Activity feedback = TestSupport.open(shadowOf(more).getNextStartedActivity());
		assertTrue(feedback instanceof FeedBackActivity);
		// FeedBackActivity shows its form as a dialog as soon as it is set up.
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		assertEquals(feedback.getString(R.string.feedback_overall_in), text(form.getWindow().getDecorView(), R.id.feedback_text));
		// Rating choices are found by their tag, "4" here.
		form.findViewById(R.id.feedback_rating).findViewWithTag("4").performClick();
		((EditText) form.findViewById(R.id.feedback_comment)).setText("Great app");
		form.findViewById(R.id.feedback_send).performClick();
		// The activity finishes right after send, while the stored row and the upload arrive
		// later, hence the wait on feedbackRows.
		assertTrue(feedback.isFinishing());
		TestSupport.runUntil(() -> feedbackRows() == 1, 30000);
		assertEquals(1, server.feedbacks().size());
		String sent = server.feedbacks().get(0);
		// The keys are checked exactly as the server received them; targetId -1 and type
		// "application" are also the values feedbackRows queries with.
		assertTrue(sent, sent.contains("\"raiting\":4") && sent.contains("\"type\":\"application\"")
				&& sent.contains("\"targetId\":-1") && sent.contains("\"comment\":\"Great app\""));
	}

	// Empty input refused; a rating or a comment alone is enough; the fourth feedback is refused.
	@Test
	public void feedbackEmptyRefusedAndLimitedToThree() throws Exception {
		// Sending with no rating and no comment shows the input error and leaves the dialog open.
		Dialog form = openFeedback();
		form.findViewById(R.id.feedback_send).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_input_error),
				ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		// Each entry is {rating tag or null, comment}: rating only, comment only, then both, and
		// all three must be accepted.
		String[][] inputs = { { "2", "" }, { null, "Only words" }, { "5", "Both" } };
		for (int i = 0; i < inputs.length; i++) {
			form = openFeedback();
			if (inputs[i][0] != null) {
				form.findViewById(R.id.feedback_rating).findViewWithTag(inputs[i][0]).performClick();
			}
			((EditText) form.findViewById(R.id.feedback_comment)).setText(inputs[i][1]);
			form.findViewById(R.id.feedback_send).performClick();
			// The count is copied into a final local for the lambda; waiting for each row keeps
			// the next open from running before the earlier feedback is stored.
			final int sent = i + 1;
			TestSupport.runUntil(() -> feedbackRows() == sent, 30000);
		}
		// A fourth send, even with a valid rating, gets the limit toast, and neither the server
		// nor the database gains a row.
		form = openFeedback();
		form.findViewById(R.id.feedback_rating).findViewWithTag("3").performClick();
		form.findViewById(R.id.feedback_send).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_limit_exceed),
				ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		assertEquals(3, server.feedbacks().size());
		assertEquals(3, feedbackRows());
	}

	/**
	 * Runs the app's start-up through TestSupport.startUp, then empties the queue of intents
	 * reported for the main activity so none of them is read later.
	 */
	private static void contentDownloaded() throws InterruptedException {
		Activity main = TestSupport.startUp();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
	}

	/**
	 * Each call builds a new FeedBackActivity and returns the dialog it showed.
	 */
	private static Dialog openFeedback() {
		Robolectric.buildActivity(FeedBackActivity.class).setup();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks save, waits until the edit screen has started an activity (peek leaves it queued),
	 * then takes and opens that intent.
	 */
	private static Activity save(Activity edit) throws Exception {
		edit.findViewById(R.id.save_and_view_btn).performClick();
		TestSupport.runUntil(() -> shadowOf(edit).peekNextStartedActivity() != null, 30000);
		return TestSupport.open(shadowOf(edit).getNextStartedActivity());
	}

	/** Picks the photo as the chooser would hand it back; returns the crop request, if any. */
	private static Intent pickPhoto(ActivityController<CreateEditProfileActivity> edit, Uri photo) {
		edit.get().findViewById(R.id.add_photo_btn).performClick();
		Intent chooser = shadowOf(edit.get()).getNextStartedActivity();
		edit.pause();
		shadowOf(edit.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		edit.resume();
		return shadowOf(edit.get()).getNextStartedActivity();
	}

	/**
	 * ImageIO writes a blank RGB image of 2000 by 1600 pixels as PNG and returns the same file.
	 */
	private static File largePng(File file) throws IOException {
		ImageIO.write(new BufferedImage(2000, 1600, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/**
	 * Reads the width of the bitmap actually shown in profile_photo, after any scaling by the app.
	 */
	private static int photoWidth(Activity edit) {
		return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.profile_photo)).getDrawable()).getBitmap().getWidth();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static ListView loadedList(Activity activity) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Waits until the adapter is set and has at least one row, with a 30000 limit passed to
		// TestSupport.runUntil.
		TestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 30000);
		return list;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so each call returns a separate
		// view.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// Passes the rendered row, its position and its adapter id, as a real tap would.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int background(View speakerRow) {
		// Returns the resource id the container's background drawable was created from, which row
		// backgrounds are compared by.
		return shadowOf(speakerRow.findViewById(R.id.speaker_info_container).getBackground()).getCreatedFromResId();
	}

	/**
	 * Opens the app database, reads the own profile through DatabaseHelper and closes it in
	 * finally; returns null when none is stored.
	 */
	private static People myProfile() {
		CongressDatabaseAdapter db = new CongressDatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		try {
			return new DatabaseHelper(db).getMyProfile();
		} finally {
			db.close();
		}
	}

	/**
	 * Counts stored feedback rows for target -1 and type "application"; try-with-resources closes
	 * the cursor before finally closes the database.
	 */
	private static int feedbackRows() {
		CongressDatabaseAdapter db = new CongressDatabaseAdapter(RuntimeEnvironment.getApplication());
		db.open();
		try (Cursor c = db.fetchFeedback(-1, "application")) {
			return c.getCount();
		} finally {
			db.close();
		}
	}

	/** The device's contacts provider: raw contacts and data rows in memory, contacts looked up by display name. */
	private static class ContactsStandIn extends ContentProvider {
		/**
		 * Each list keeps copies of the inserted values, in insertion order.
		 */
		final List<ContentValues> rawContacts = new ArrayList<>();
		final List<ContentValues> data = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only the /raw_contacts and /data paths are accepted; any other insert throws.
			List<ContentValues> table = uri.getPath().equals("/raw_contacts") ? rawContacts
					: uri.getPath().equals("/data") ? data : null;
			if (table == null) {
				throw new IllegalArgumentException("not supported: " + uri);
			}
			table.add(new ContentValues(values));
			// The returned id is the list size after the add, so the first raw contact gets id 1.
			return ContentUris.withAppendedId(uri, table.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Only a Contacts.CONTENT_URI query selecting by display name is served; any other
			// query throws so the test fails on it.
			if (!uri.equals(Contacts.CONTENT_URI) || !(Contacts.DISPLAY_NAME + " = ?").equals(selection)) {
				throw new IllegalArgumentException("not supported: " + uri + " " + selection);
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { Contacts._ID });
			// A contact is found when a structured-name data row has the requested display name;
			// its RAW_CONTACT_ID is returned as the _ID, so the second save sees the name saved by
			// the first.
			for (ContentValues row : data) {
				if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))
						&& args[0].equals(row.getAsString(StructuredName.DISPLAY_NAME))) {
					cursor.addRow(new Object[] { row.getAsLong(Data.RAW_CONTACT_ID) });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME type is reported for any URI.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting and updating are not served and throw.
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}
}
