package com.iss.mobile.congress.eci.app2015;

import static com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter.notDeleted;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.db.DBConsts;
import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.Note;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Queries and plan, note and profile writes for the screens. Built on an adapter that the caller
 * has opened and closes itself; the connection is read from the adapter at each call, and nothing
 * here opens or closes it.
 * 
 * Lists leave out rows whose status is "deleted" and are never null. Sessions and presentations
 * come with the values of their joins: a session's colour and type name from its SessionType
 * (Session.SessionTypeId = SessionType._id), a presentation's room and colour from its session.
 * Whether a presentation is in My Agenda is read from the Plan table, which content updates leave
 * alone.
 */
public class DatabaseHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();

	private static final String SESSION_COLUMNS = "s." + DBConsts.Session.ID + ", "
			+ "s." + DBConsts.Session.CONGRESS_ID + ", "
			+ "s." + DBConsts.Session.NUMBER + ", "
			+ "s." + DBConsts.Session.SESSION_TYPE_ID + ", "
			+ "s." + DBConsts.Session.ROOM_ID + ", "
			+ "s." + DBConsts.Session.TITLE + ", "
			+ "s." + DBConsts.Session.DATE + ", "
			+ "s." + DBConsts.Session.START_TIME + ", "
			+ "s." + DBConsts.Session.END_TIME + ", "
			+ "s." + DBConsts.Session.STATUS + ", "
			+ "st." + DBConsts.SessionType.COLOR + ", "
			+ "st." + DBConsts.SessionType.TYPE;

	private static final String SESSION_FROM = " FROM " + DBConsts.Session.TABLE_NAME + " s"
			+ " LEFT JOIN " + DBConsts.SessionType.TABLE_NAME + " st"
			+ " ON s." + DBConsts.Session.SESSION_TYPE_ID + " = st." + DBConsts.SessionType.ID;

	/**
	 * Sessions downloaded in bulk carry no congress id, so they belong to every congress.
	 */
	private static final String SESSION_CONGRESS = "(s." + DBConsts.Session.CONGRESS_ID + " = ? OR s."
			+ DBConsts.Session.CONGRESS_ID + " IS NULL)";

	/**
	 * Whether presentation p is in My Agenda.
	 */
	private static final String IN_PLAN = "EXISTS (SELECT 1 FROM " + DBConsts.Plan.TABLE_NAME + " pl WHERE pl."
			+ DBConsts.Plan.PRESENTATION_NUMBER + " = p." + DBConsts.Presentation.NUMBER + ")";

	private static final String PRESENTATION_COLUMNS = "p." + DBConsts.Presentation.ID + ", "
			+ "p." + DBConsts.Presentation.SESSION_ID + ", "
			+ "p." + DBConsts.Presentation.NUMBER + ", "
			+ "p." + DBConsts.Presentation.TITLE + ", "
			+ "p." + DBConsts.Presentation.START + ", "
			+ "p." + DBConsts.Presentation.END + ", "
			+ "p." + DBConsts.Presentation.MAIN_AUTHOR + ", "
			+ "p." + DBConsts.Presentation.STATUS + ", "
			+ "p." + DBConsts.Presentation.EVENT_ID + ", "
			+ IN_PLAN + ", "
			+ "s." + DBConsts.Session.ROOM_ID + ", "
			+ "st." + DBConsts.SessionType.COLOR;

	private static final String PRESENTATION_FROM = " FROM " + DBConsts.Presentation.TABLE_NAME + " p"
			+ " LEFT JOIN " + DBConsts.Session.TABLE_NAME + " s"
			+ " ON p." + DBConsts.Presentation.SESSION_ID + " = s." + DBConsts.Session.ID
			+ " LEFT JOIN " + DBConsts.SessionType.TABLE_NAME + " st"
			+ " ON s." + DBConsts.Session.SESSION_TYPE_ID + " = st." + DBConsts.SessionType.ID;

	/**
	 * The title of the note's presentation; a presentation that is not deleted wins over one that
	 * is, then the newest.
	 */
	private static final String NOTE_COLUMNS = "n." + DBConsts.Note.ID + ", "
			+ "n." + DBConsts.Note.PRESENTATION_NUMBER + ", "
			+ "n." + DBConsts.Note.BODY + ", "
			+ "(SELECT p." + DBConsts.Presentation.TITLE + " FROM " + DBConsts.Presentation.TABLE_NAME + " p"
			+ " WHERE p." + DBConsts.Presentation.NUMBER + " = n." + DBConsts.Note.PRESENTATION_NUMBER
			+ " ORDER BY (p." + DBConsts.Presentation.STATUS + " = 'deleted'), p." + DBConsts.Presentation.ID
			+ " DESC LIMIT 1)";

	/**
	 * File.ParentId of the news texts and of the venue PDFs.
	 */
	private static final long NEWS_PARENT_ID = 1L;
	private static final long VENUE_PARENT_ID = 2L;

	private final CongressDatabaseAdapter adapter;

	/**
	 * @param adapter
	 *            an adapter the caller has opened; it must stay open while this helper is used
	 */
	public DatabaseHelper(CongressDatabaseAdapter adapter) {
		this.adapter = adapter;
	}

	private SQLiteDatabase db() {
		return adapter.getDatabase();
	}

	// ---------------------------------------------------------------- people

	/**
	 * @return the user's own profile (type ME), or null when there is none
	 */
	public People getMyProfile() {
		List<People> list = queryPeople(DBConsts.People.TYPE + " = ? AND " + notDeleted(DBConsts.People.STATUS)
				+ " ORDER BY " + DBConsts.People.ID + " DESC LIMIT 1",
				String.valueOf(People.PeopleType.ME.getWeight()));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return the person with this id, or null when there is none
	 */
	public People getParticipant(long id) {
		List<People> list = queryPeople(DBConsts.People.ID + " = ?", String.valueOf(id));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Speakers and top speakers, not deleted: top speakers first, each group by last name.
	 */
	public List<People> getSpeakers() {
		return queryPeople(DBConsts.People.TYPE + " IN (?, ?) AND " + notDeleted(DBConsts.People.STATUS)
				+ " ORDER BY CASE WHEN " + DBConsts.People.TYPE + " = ? THEN 0 ELSE 1 END, "
				+ DBConsts.People.LAST_NAME + " COLLATE NOCASE, "
				+ DBConsts.People.FIRST_NAME + " COLLATE NOCASE",
				String.valueOf(People.PeopleType.SPEAKER.getWeight()),
				String.valueOf(People.PeopleType.TOP_SPEAKER.getWeight()),
				String.valueOf(People.PeopleType.TOP_SPEAKER.getWeight()));
	}

	/**
	 * Inserts or replaces the person's row with all its columns. A person without an id (0) gets a
	 * new one, which is set on the object.
	 * 
	 * @return true when the row was written
	 */
	public boolean updatePeople(People people) {
		ContentValues values = new ContentValues();
		if (people.getPeopleId() > 0) {
			values.put(DBConsts.People.ID, people.getPeopleId());
		}
		values.put(DBConsts.People.FIRST_NAME, people.getFirstName());
		values.put(DBConsts.People.LAST_NAME, people.getLastName());
		values.put(DBConsts.People.RANK, people.getRank());
		values.put(DBConsts.People.PHOTO_ID, people.getPhotoId());
		values.put(DBConsts.People.DETAILS, people.getDetails());
		values.put(DBConsts.People.TWITTER, people.getTwitter());
		values.put(DBConsts.People.FACEBOOK, people.getFacebook());
		values.put(DBConsts.People.WEBSITE, people.getWebsite());
		values.put(DBConsts.People.EMAIL, people.getEmail());
		values.put(DBConsts.People.PHONE, people.getPhone());
		values.put(DBConsts.People.STATUS, people.getStatus());
		values.put(DBConsts.People.LINKEDIN, people.getLinkedIn());
		values.put(DBConsts.People.BLOG, people.getBlog());
		values.put(DBConsts.People.COMPANY, people.getCompany());
		values.put(DBConsts.People.TYPE, people.getType());
		long id = db().insertWithOnConflict(DBConsts.People.TABLE_NAME, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		if (id == -1) {
			return false;
		}
		if (people.getPeopleId() <= 0) {
			people.setPeopleId(id);
		}
		return true;
	}

	private List<People> queryPeople(String whereAndOrder, String... args) {
		List<People> list = new ArrayList<People>();
		Cursor c = db().rawQuery("SELECT * FROM " + DBConsts.People.TABLE_NAME + " WHERE " + whereAndOrder, args);
		try {
			while (c.moveToNext()) {
				People p = new People();
				p.setPeopleId(c.getLong(c.getColumnIndexOrThrow(DBConsts.People.ID)));
				p.setFirstName(c.getString(c.getColumnIndexOrThrow(DBConsts.People.FIRST_NAME)));
				p.setLastName(c.getString(c.getColumnIndexOrThrow(DBConsts.People.LAST_NAME)));
				p.setRank(c.getString(c.getColumnIndexOrThrow(DBConsts.People.RANK)));
				p.setPhotoId(c.getLong(c.getColumnIndexOrThrow(DBConsts.People.PHOTO_ID)));
				p.setDetails(c.getString(c.getColumnIndexOrThrow(DBConsts.People.DETAILS)));
				p.setTwitter(c.getString(c.getColumnIndexOrThrow(DBConsts.People.TWITTER)));
				p.setFacebook(c.getString(c.getColumnIndexOrThrow(DBConsts.People.FACEBOOK)));
				p.setWebsite(c.getString(c.getColumnIndexOrThrow(DBConsts.People.WEBSITE)));
				p.setEmail(c.getString(c.getColumnIndexOrThrow(DBConsts.People.EMAIL)));
				p.setPhone(c.getString(c.getColumnIndexOrThrow(DBConsts.People.PHONE)));
				p.setStatus(c.getString(c.getColumnIndexOrThrow(DBConsts.People.STATUS)));
				p.setLinkedIn(c.getString(c.getColumnIndexOrThrow(DBConsts.People.LINKEDIN)));
				p.setBlog(c.getString(c.getColumnIndexOrThrow(DBConsts.People.BLOG)));
				p.setCompany(c.getString(c.getColumnIndexOrThrow(DBConsts.People.COMPANY)));
				p.setType(c.getInt(c.getColumnIndexOrThrow(DBConsts.People.TYPE)));
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- rooms and sessions

	/**
	 * @return the room with this id; when there is none, a Room with that id and an empty name
	 *         (never null)
	 */
	public Room getRoom(String roomId) {
		Room room = new Room();
		room.setRoomId(roomId);
		room.setRoom("");
		if (roomId == null || roomId.length() == 0) {
			return room;
		}
		Cursor c = db().rawQuery("SELECT " + DBConsts.Room.CONGRESS_ID + ", "
				+ DBConsts.Room.ROOM + ", "
				+ DBConsts.Room.STATUS + ", "
				+ DBConsts.Room.PREVIOUS_VERSION
				+ " FROM " + DBConsts.Room.TABLE_NAME
				+ " WHERE " + DBConsts.Room.ID + " = ?", new String[] { roomId });
		try {
			if (c.moveToFirst()) {
				room.setCongressId(c.isNull(0) ? null : c.getLong(0));
				room.setRoom(c.isNull(1) ? "" : c.getString(1));
				room.setStatus(c.getString(2));
				room.setPreviousVersion(c.getString(3));
			} else {
				Log.d(TAG, "no room " + roomId);
			}
		} finally {
			c.close();
		}
		return room;
	}

	/**
	 * @return the session with this id, or null when there is none
	 */
	public Session getSessionById(Long id) {
		if (id == null) {
			return null;
		}
		List<Session> list = querySessions(" WHERE s." + DBConsts.Session.ID + " = ?", id.toString());
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Sessions of one day, ordered by start and end time, then by type (so that the sessions of a
	 * type stay together within a time block), then by number.
	 * 
	 * @param date
	 *            the day as Constants.formFormat text ("06. June 2015, Saturday")
	 */
	public List<Session> getSessionsByCongressAndDate(String congressId, String date) {
		String day = toTableDate(date);
		if (day == null) {
			return new ArrayList<Session>();
		}
		return querySessions(" WHERE s." + DBConsts.Session.DATE + " = ? AND " + SESSION_CONGRESS
				+ " AND " + notDeleted("s." + DBConsts.Session.STATUS)
				+ " ORDER BY s." + DBConsts.Session.START_TIME + ", s." + DBConsts.Session.END_TIME
				+ ", st." + DBConsts.SessionType.ORDER + ", s." + DBConsts.Session.SESSION_TYPE_ID
				+ ", s." + DBConsts.Session.NUMBER,
				day, congressId);
	}

	/**
	 * Sessions of one type, ordered by date, start and end time, then number.
	 * 
	 * @param typeId
	 *            a SessionType type id
	 */
	public List<Session> getSessionsByCongressAndSessionTypes(String congressId, String typeId) {
		if (typeId == null) {
			return new ArrayList<Session>();
		}
		return querySessions(" WHERE s." + DBConsts.Session.SESSION_TYPE_ID + " = ? AND " + SESSION_CONGRESS
				+ " AND " + notDeleted("s." + DBConsts.Session.STATUS)
				+ " ORDER BY s." + DBConsts.Session.DATE + ", s." + DBConsts.Session.START_TIME
				+ ", s." + DBConsts.Session.END_TIME + ", s." + DBConsts.Session.NUMBER,
				typeId, congressId);
	}

	/**
	 * Sessions whose title or number contains the text (case-insensitive for ASCII letters),
	 * ordered by date, start time and number. Blank text finds nothing.
	 */
	public List<Session> searchSessions(String text) {
		if (text == null || text.trim().length() == 0) {
			return new ArrayList<Session>();
		}
		String pattern = likePattern(text.trim());
		return querySessions(" WHERE (s." + DBConsts.Session.TITLE + " LIKE ? ESCAPE '\\' OR s."
				+ DBConsts.Session.NUMBER + " LIKE ? ESCAPE '\\') AND " + notDeleted("s." + DBConsts.Session.STATUS)
				+ " ORDER BY s." + DBConsts.Session.DATE + ", s." + DBConsts.Session.START_TIME
				+ ", s." + DBConsts.Session.NUMBER,
				pattern, pattern);
	}

	private List<Session> querySessions(String whereAndOrder, String... args) {
		List<Session> list = new ArrayList<Session>();
		Cursor c = db().rawQuery("SELECT " + SESSION_COLUMNS + SESSION_FROM + whereAndOrder, args);
		try {
			while (c.moveToNext()) {
				Session s = new Session();
				s.setSessionId(c.getLong(0));
				s.setCongressId(c.isNull(1) ? null : c.getLong(1));
				s.setNumber(c.getString(2));
				s.setSessionTypeId(c.getString(3));
				s.setRoomId(c.isNull(4) ? "" : c.getString(4));
				s.setTitle(c.getString(5));
				s.setDate(c.getString(6));
				s.setStartTime(sessionTime(c.getString(7)));
				s.setEndTime(sessionTime(c.getString(8)));
				s.setStatus(c.getString(9));
				s.setColor(color(c.getString(10)));
				s.setSessionType(c.getString(11));
				list.add(s);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Session types, not deleted, in their SessionTypeOrder.
	 */
	public List<SessionType> getSessionTypes() {
		List<SessionType> list = new ArrayList<SessionType>();
		Cursor c = db().rawQuery("SELECT " + DBConsts.SessionType.TYPE_ID + ", "
				+ DBConsts.SessionType.TYPE + ", "
				+ DBConsts.SessionType.DESCRIPT + ", "
				+ DBConsts.SessionType.COLOR + ", "
				+ DBConsts.SessionType.ORDER + ", "
				+ DBConsts.SessionType.STATUS
				+ " FROM " + DBConsts.SessionType.TABLE_NAME
				+ " WHERE " + notDeleted(DBConsts.SessionType.STATUS)
				+ " ORDER BY " + DBConsts.SessionType.ORDER + ", " + DBConsts.SessionType.ID, null);
		try {
			while (c.moveToNext()) {
				SessionType type = new SessionType();
				type.setTypeId(c.getString(0));
				type.setSessionType(c.getString(1));
				type.setDescription(c.getString(2));
				type.setColor(color(c.getString(3)));
				type.setOrder(c.getInt(4));
				type.setStatus(c.getString(5));
				list.add(type);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- presentations and plan

	/**
	 * Presentations of one session, not deleted, by number. The list is mutable (callers sort it).
	 */
	public List<Presentation> getPresentationsBySessions(String sessionId) {
		return queryPresentations(" WHERE p." + DBConsts.Presentation.SESSION_ID + " = ? AND "
				+ notDeleted("p." + DBConsts.Presentation.STATUS)
				+ " ORDER BY p." + DBConsts.Presentation.NUMBER + ", p." + DBConsts.Presentation.ID,
				sessionId);
	}

	/**
	 * Presentations in My Agenda whose session is on this day, ordered by start and end time.
	 * 
	 * @param date
	 *            the day as Constants.formFormat text ("06. June 2015, Saturday")
	 */
	public List<Presentation> getPresentationsFromMyAgenda(String date) {
		String day = toTableDate(date);
		if (day == null) {
			return new ArrayList<Presentation>();
		}
		return queryPresentations(" WHERE s." + DBConsts.Session.DATE + " = ? AND " + IN_PLAN
				+ " AND " + notDeleted("p." + DBConsts.Presentation.STATUS)
				+ " AND " + notDeleted("s." + DBConsts.Session.STATUS)
				+ " ORDER BY p." + DBConsts.Presentation.START + ", p." + DBConsts.Presentation.END
				+ ", p." + DBConsts.Presentation.NUMBER,
				day);
	}

	/**
	 * @return the presentation linked to this calendar event, or null (also for event id 0, which
	 *         means no event)
	 */
	public Presentation getPresentationByEventId(long eventId) {
		if (eventId == 0) {
			return null;
		}
		List<Presentation> list = queryPresentations(" WHERE p." + DBConsts.Presentation.EVENT_ID + " = ?"
				+ " ORDER BY p." + DBConsts.Presentation.ID + " DESC LIMIT 1",
				String.valueOf(eventId));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return the presentation with this number, not deleted, or null when there is none
	 */
	public Presentation getPresentationByNumber(String number) {
		if (number == null) {
			return null;
		}
		List<Presentation> list = queryPresentations(" WHERE p." + DBConsts.Presentation.NUMBER + " = ? AND "
				+ notDeleted("p." + DBConsts.Presentation.STATUS)
				+ " ORDER BY p." + DBConsts.Presentation.ID + " DESC LIMIT 1",
				number);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Presentations whose title, number or main author contains the text (case-insensitive for
	 * ASCII letters), by number. Blank text finds nothing.
	 */
	public List<Presentation> searchPresentations(String text) {
		if (text == null || text.trim().length() == 0) {
			return new ArrayList<Presentation>();
		}
		String pattern = likePattern(text.trim());
		return queryPresentations(" WHERE (p." + DBConsts.Presentation.TITLE + " LIKE ? ESCAPE '\\' OR p."
				+ DBConsts.Presentation.NUMBER + " LIKE ? ESCAPE '\\' OR p."
				+ DBConsts.Presentation.MAIN_AUTHOR + " LIKE ? ESCAPE '\\') AND "
				+ notDeleted("p." + DBConsts.Presentation.STATUS)
				+ " ORDER BY p." + DBConsts.Presentation.NUMBER + ", p." + DBConsts.Presentation.ID,
				pattern, pattern, pattern);
	}

	/**
	 * Number is never null (Presentation compares by it), times are "" or "HH:mm:ss", roomId is
	 * never null.
	 */
	private List<Presentation> queryPresentations(String whereAndOrder, String... args) {
		List<Presentation> list = new ArrayList<Presentation>();
		Cursor c = db().rawQuery("SELECT " + PRESENTATION_COLUMNS + PRESENTATION_FROM + whereAndOrder, args);
		try {
			while (c.moveToNext()) {
				Presentation p = new Presentation();
				p.setPresentationId(c.getLong(0));
				p.setSessionId(c.isNull(1) ? null : c.getLong(1));
				p.setNumber(c.isNull(2) ? "" : c.getString(2));
				p.setTitle(c.getString(3));
				p.setStart(presentationTime(c.getString(4)));
				p.setEnd(presentationTime(c.getString(5)));
				p.setMainAuthor(c.getString(6));
				p.setStatus(c.getString(7));
				p.setEventId(c.isNull(8) ? 0 : c.getLong(8));
				p.setMyPlan(c.getInt(9) != 0);
				p.setRoomId(c.isNull(10) ? "" : c.getString(10));
				p.setColor(color(c.getString(11)));
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Stores the plan state of the presentation (MyPlan and EventId).
	 * 
	 * @return true when the presentation's row was updated
	 */
	public boolean updatePresentation(Presentation presentation) {
		if (presentation.getPresentationId() == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(DBConsts.Presentation.MY_PLAN, presentation.isMyPlan() ? 1 : 0);
		values.put(DBConsts.Presentation.EVENT_ID, presentation.getEventId());
		return db().update(DBConsts.Presentation.TABLE_NAME, values, DBConsts.Presentation.ID + " = ?",
				new String[] { presentation.getPresentationId().toString() }) == 1;
	}

	/**
	 * Adds the presentation to My Agenda. A presentation already there keeps its one row.
	 * 
	 * @return the Plan row id, or -1 on failure
	 */
	public long createPlan(String presentationNumber) {
		if (presentationNumber == null) {
			return -1;
		}
		Cursor c = db().rawQuery("SELECT " + DBConsts.Plan.ID + " FROM " + DBConsts.Plan.TABLE_NAME
				+ " WHERE " + DBConsts.Plan.PRESENTATION_NUMBER + " = ? LIMIT 1",
				new String[] { presentationNumber });
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put(DBConsts.Plan.PRESENTATION_NUMBER, presentationNumber);
		return db().insert(DBConsts.Plan.TABLE_NAME, null, values);
	}

	/**
	 * @return true when the presentation was in My Agenda and is removed
	 */
	public boolean deletePlan(String presentationNumber) {
		if (presentationNumber == null) {
			return false;
		}
		return db().delete(DBConsts.Plan.TABLE_NAME, DBConsts.Plan.PRESENTATION_NUMBER + " = ?",
				new String[] { presentationNumber }) > 0;
	}

	/**
	 * @return the abstract of this presentation, not deleted, or null when there is none
	 */
	public Abstract getAbstractByPresentationId(Long presentationId) {
		if (presentationId == null) {
			return null;
		}
		Cursor c = db().rawQuery("SELECT * FROM " + DBConsts.Abstract.TABLE_NAME
				+ " WHERE " + DBConsts.Abstract.PRESENTATION_ID + " = ? AND " + notDeleted(DBConsts.Abstract.STATUS)
				+ " ORDER BY " + DBConsts.Abstract.ID + " DESC LIMIT 1",
				new String[] { presentationId.toString() });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Abstract a = new Abstract();
			a.setAbstractId(c.getLong(c.getColumnIndexOrThrow(DBConsts.Abstract.ID)));
			int column = c.getColumnIndexOrThrow(DBConsts.Abstract.PRESENTATION_ID);
			a.setPresentationId(c.isNull(column) ? null : c.getLong(column));
			a.setPresentationNumber(c.getString(c.getColumnIndexOrThrow(DBConsts.Abstract.PRESENTATION_NUMBER)));
			a.setTitle(c.getString(c.getColumnIndexOrThrow(DBConsts.Abstract.TITLE)));
			a.setBody(c.getString(c.getColumnIndexOrThrow(DBConsts.Abstract.BODY)));
			a.setKeyWords(c.getString(c.getColumnIndexOrThrow(DBConsts.Abstract.KEY_WORDS)));
			a.setAuthorsBlock(c.getString(c.getColumnIndexOrThrow(DBConsts.Abstract.AUTHOR_BLOCK)));
			column = c.getColumnIndexOrThrow(DBConsts.Abstract.PREVIOUS_VERSION);
			a.setPreviousVersion(c.isNull(column) ? null : c.getLong(column));
			a.setStatus(c.getString(c.getColumnIndexOrThrow(DBConsts.Abstract.STATUS)));
			return a;
		} finally {
			c.close();
		}
	}

	// ---------------------------------------------------------------- notes

	/**
	 * Stores a new note; its id is set on the object.
	 * 
	 * @return the row id, or -1 on failure
	 */
	public long createNote(Note note) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Note.PRESENTATION_NUMBER, note.getPresentationNumber());
		values.put(DBConsts.Note.BODY, note.getBody());
		long id = db().insert(DBConsts.Note.TABLE_NAME, null, values);
		if (id != -1) {
			note.setId(id);
		}
		return id;
	}

	/**
	 * @param presentationNumber
	 *            the number, or null for the notes that belong to no presentation
	 * @return the newest note of that presentation, with the presentation's title, or null
	 */
	public Note fetchNoteByPresentation(String presentationNumber) {
		List<Note> list;
		if (presentationNumber == null) {
			list = queryNotes(" WHERE n." + DBConsts.Note.PRESENTATION_NUMBER + " IS NULL"
					+ " ORDER BY n." + DBConsts.Note.ID + " DESC LIMIT 1");
		} else {
			list = queryNotes(" WHERE n." + DBConsts.Note.PRESENTATION_NUMBER + " = ?"
					+ " ORDER BY n." + DBConsts.Note.ID + " DESC LIMIT 1", presentationNumber);
		}
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * All notes with their presentation titles, by presentation number, then id.
	 */
	public List<Note> getNotes() {
		return queryNotes(" ORDER BY n." + DBConsts.Note.PRESENTATION_NUMBER + ", n." + DBConsts.Note.ID);
	}

	/**
	 * Writes the body (and the presentation number, when the note has one) to the note's row.
	 * 
	 * @param note
	 *            a stored note (its id set)
	 * @return true when a row was updated
	 */
	public boolean updateNote(Note note) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Note.BODY, note.getBody());
		if (note.getPresentationNumber() != null) {
			values.put(DBConsts.Note.PRESENTATION_NUMBER, note.getPresentationNumber());
		}
		return db().update(DBConsts.Note.TABLE_NAME, values, DBConsts.Note.ID + " = ?",
				new String[] { note.getId().toString() }) > 0;
	}

	/**
	 * Deletes the note's row.
	 * 
	 * @param note
	 *            a stored note (its id set)
	 * @return true when a row was deleted
	 */
	public boolean deleteNote(Note note) {
		return db().delete(DBConsts.Note.TABLE_NAME, DBConsts.Note.ID + " = ?",
				new String[] { note.getId().toString() }) > 0;
	}

	private List<Note> queryNotes(String whereAndOrder, String... args) {
		List<Note> list = new ArrayList<Note>();
		Cursor c = db().rawQuery("SELECT " + NOTE_COLUMNS + " FROM " + DBConsts.Note.TABLE_NAME + " n"
				+ whereAndOrder, args);
		try {
			while (c.moveToNext()) {
				Note note = new Note();
				note.setId(c.getLong(0));
				note.setPresentationNumber(c.getString(1));
				note.setBody(c.getString(2));
				note.setPresentationTitle(c.getString(3));
				list.add(note);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- files and exhibitors

	/**
	 * News texts (File.ParentId 1), not deleted, newest first.
	 */
	public List<File> getNews() {
		return adapter.getFilesByParentId(NEWS_PARENT_ID, true);
	}

	/**
	 * Venue PDFs (File.ParentId 2), not deleted, in id order.
	 */
	public List<File> getVenues() {
		return adapter.getFilesByParentId(VENUE_PARENT_ID, false);
	}

	/**
	 * Exhibitors, not deleted, by short title without regard to case.
	 */
	public List<Exhibitor> getExhibitors() {
		List<Exhibitor> list = new ArrayList<Exhibitor>();
		Cursor c = db().rawQuery("SELECT " + DBConsts.Exhibitor.ID + ", "
				+ DBConsts.Exhibitor.CATEGORY_ID + ", "
				+ DBConsts.Exhibitor.SHORT_TITLE + ", "
				+ DBConsts.Exhibitor.TITLE + ", "
				+ DBConsts.Exhibitor.ADDRESS + ", "
				+ DBConsts.Exhibitor.DESCRIPTION + ", "
				+ DBConsts.Exhibitor.EMAIL + ", "
				+ DBConsts.Exhibitor.URL + ", "
				+ DBConsts.Exhibitor.STATUS
				+ " FROM " + DBConsts.Exhibitor.TABLE_NAME
				+ " WHERE " + notDeleted(DBConsts.Exhibitor.STATUS)
				+ " ORDER BY " + DBConsts.Exhibitor.SHORT_TITLE + " COLLATE NOCASE, " + DBConsts.Exhibitor.ID, null);
		try {
			while (c.moveToNext()) {
				Exhibitor e = new Exhibitor();
				e.setExhibitorId(c.getLong(0));
				e.setCategoryId(c.getLong(1));
				e.setShortTitle(c.getString(2));
				e.setTitle(c.getString(3));
				e.setAddress(c.getString(4));
				e.setDescription(c.getString(5));
				e.setEmail(c.getString(6));
				e.setUrl(c.getString(7));
				e.setStatus(c.getString(8));
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- values

	/**
	 * Turns Constants.formFormat text into the table's Constants.wsFormat (yyyy-MM-dd), with
	 * formatters of this call's own (the shared ones are not thread-safe).
	 * 
	 * @return the date, or null when the text is not in that form
	 */
	private static String toTableDate(String date) {
		try {
			Date day = new SimpleDateFormat(Constants.formFormat.toPattern(), Constants.locale).parse(date);
			return new SimpleDateFormat(Constants.wsFormat.toPattern(), Constants.locale).format(day);
		} catch (ParseException e) {
			Log.w(TAG, "unknown date: " + date);
			return null;
		}
	}

	/**
	 * A session time as the screens cut it: at least "HH:mm"; "9:30" becomes "09:30:00", a
	 * missing time "00:00:00".
	 */
	private static String sessionTime(String time) {
		String t = presentationTime(time);
		return t.length() < 5 ? "00:00:00" : t;
	}

	/**
	 * A presentation time as "HH:mm:ss" ("09:30" becomes "09:30:00", as the agenda parses it with
	 * seconds), or "" when missing or too short to hold one.
	 */
	private static String presentationTime(String time) {
		if (time == null) {
			return "";
		}
		String t = time.trim();
		if (t.matches("\\d:\\d\\d.*")) {
			t = "0" + t;
		}
		if (t.matches("\\d\\d:\\d\\d")) {
			return t + ":00";
		}
		return t.length() < 5 ? "" : t;
	}

	/**
	 * @return the colour, or null when it is missing or not one that Color.parseColor reads
	 */
	private static String color(String color) {
		if (color == null || color.trim().length() == 0) {
			return null;
		}
		try {
			Color.parseColor(color.trim());
			return color.trim();
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "bad colour: " + color);
			return null;
		}
	}

	/**
	 * "%text%" for LIKE ... ESCAPE '\', with the text's own %, _ and \ matched literally.
	 */
	private static String likePattern(String text) {
		return "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
	}
}
