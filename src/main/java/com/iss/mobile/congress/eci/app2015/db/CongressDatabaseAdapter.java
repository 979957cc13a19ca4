package com.iss.mobile.congress.eci.app2015.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.eci.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.eci.app2015.parser.entities.UpdateRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database adapter. Every method works on the connection that open() made (mDb, the same
 * object getDatabase() and getMDB() return), so the content download can run them inside its own
 * transaction. Nothing here opens, closes or ends a transaction, and write errors propagate so that
 * such a transaction rolls back. Foreign key enforcement stays off: Note and Plan reference
 * Presentation.Number, which is not unique.
 *
 * The updateX methods are upserts keyed by _id. Rows whose status is "deleted" are stored like any
 * other row; the queries leave them out.
 */
public class CongressDatabaseAdapter extends DatabaseAdapter {

	private static final String TAG = CongressDatabaseAdapter.class.getSimpleName();

	/**
	 * The _id of the content UpdateRequest row; the abstracts download uses its own objectId.
	 */
	private static final long CONTENT_UPDATE_REQUEST_ID = 1L;

	public CongressDatabaseAdapter(Context ctx) {
		super(ctx);
	}

	/**
	 * @return the open connection, the same object as getDatabase()
	 */
	public SQLiteDatabase getMDB() {
		return mDb;
	}

	/**
	 * "(column IS NULL OR column <> 'deleted')": rows stored without a status count as present.
	 * DatabaseHelper's queries use it too.
	 */
	public static String notDeleted(String column) {
		return "(" + column + " IS NULL OR " + column + " <> 'deleted')";
	}

	/**
	 * Inserts or replaces the row with the same _id. Errors are thrown, not returned.
	 */
	private void replace(String table, ContentValues values) {
		mDb.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Writes the same columns as the bulk download, plus CongressId.
	 */
	public void updateSession(Session session) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Session.ID, session.getSessionId());
		values.put(DBConsts.Session.CONGRESS_ID, session.getCongressId());
		values.put(DBConsts.Session.NUMBER, session.getNumber());
		values.put(DBConsts.Session.TITLE, session.getTitle());
		values.put(DBConsts.Session.SESSION_TYPE_ID, session.getSessionTypeId());
		values.put(DBConsts.Session.END_TIME, session.getEndTime());
		values.put(DBConsts.Session.START_TIME, session.getStartTime());
		values.put(DBConsts.Session.DATE, session.getDate());
		values.put(DBConsts.Session.STATUS, session.getStatus());
		values.put(DBConsts.Session.ROOM_ID, session.getRoomId());
		replace(DBConsts.Session.TABLE_NAME, values);
	}

	/**
	 * The row's _id is the numeric value of the type id, which is what Session.SessionTypeId holds.
	 * A type id that is not a number throws NumberFormatException.
	 */
	public void updateSessionType(SessionType sessionType) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.SessionType.ID, Long.valueOf(sessionType.getTypeId().trim()));
		values.put(DBConsts.SessionType.COLOR, sessionType.getColor());
		values.put(DBConsts.SessionType.TYPE, sessionType.getSessionType());
		values.put(DBConsts.SessionType.TYPE_ID, sessionType.getTypeId());
		values.put(DBConsts.SessionType.ORDER, sessionType.getOrder());
		values.put(DBConsts.SessionType.DESCRIPT, sessionType.getDescription());
		values.put(DBConsts.SessionType.STATUS, sessionType.getStatus());
		replace(DBConsts.SessionType.TABLE_NAME, values);
	}

	/**
	 * Writes the content columns only. An existing row keeps its MyPlan and EventId; a missing row
	 * is inserted.
	 */
	public void updatePresentation(Presentation presentation) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Presentation.NUMBER, presentation.getNumber());
		values.put(DBConsts.Presentation.TITLE, presentation.getTitle());
		values.put(DBConsts.Presentation.STATUS, presentation.getStatus());
		values.put(DBConsts.Presentation.MAIN_AUTHOR, presentation.getMainAuthor());
		values.put(DBConsts.Presentation.SESSION_ID, presentation.getSessionId());
		values.put(DBConsts.Presentation.START, presentation.getStart());
		values.put(DBConsts.Presentation.END, presentation.getEnd());
		Long id = presentation.getPresentationId();
		int rows = id == null ? 0 : mDb.update(DBConsts.Presentation.TABLE_NAME, values,
				DBConsts.Presentation.ID + " = ?", new String[] { id.toString() });
		if (rows == 0) {
			values.put(DBConsts.Presentation.ID, id);
			mDb.insertOrThrow(DBConsts.Presentation.TABLE_NAME, null, values);
		}
	}

	public void updateAbstract(Abstract abs) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Abstract.ID, abs.getAbstractId());
		values.put(DBConsts.Abstract.BODY, abs.getBody());
		values.put(DBConsts.Abstract.KEY_WORDS, abs.getKeyWords());
		values.put(DBConsts.Abstract.AUTHOR_BLOCK, abs.getAuthorBlock());
		values.put(DBConsts.Abstract.PRESENTATION_ID, abs.getPresentationId());
		values.put(DBConsts.Abstract.PRESENTATION_NUMBER, abs.getPresentationNumber());
		values.put(DBConsts.Abstract.STATUS, abs.getStatus());
		values.put(DBConsts.Abstract.TITLE, abs.getTitle());
		replace(DBConsts.Abstract.TABLE_NAME, values);
	}

	/**
	 * The Sponsor table has no title column, so the title is not stored.
	 */
	public void updateSponsor(Sponsor sponsor) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Sponsor.ID, sponsor.getSponsorId());
		values.put(DBConsts.Sponsor.CONGRESS_ID, sponsor.getCongressId());
		values.put(DBConsts.Sponsor.DESCRIPT, sponsor.getDescription());
		values.put(DBConsts.Sponsor.URL, sponsor.getUrl());
		values.put(DBConsts.Sponsor.LOGO, sponsor.getLogo());
		values.put(DBConsts.Sponsor.MAIN_SPONSOR, sponsor.isMainSponsor() ? 1 : 0);
		values.put(DBConsts.Sponsor.STATUS, sponsor.getStatus());
		replace(DBConsts.Sponsor.TABLE_NAME, values);
	}

	/**
	 * _id is the room id (numeric text, stored with NUMERIC affinity); Room holds the name.
	 */
	public void updateRoom(Room room) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Room.ID, room.getRoomId());
		values.put(DBConsts.Room.CONGRESS_ID, room.getCongressId());
		values.put(DBConsts.Room.STATUS, room.getStatus());
		values.put(DBConsts.Room.PREVIOUS_VERSION, room.getPreviousVersion());
		values.put(DBConsts.Room.ROOM, room.getRoom());
		replace(DBConsts.Room.TABLE_NAME, values);
	}

	/**
	 * A null or blank short title is stored as the title, as the bulk download does.
	 */
	public void updateExhibitor(Exhibitor exhibitor) {
		String shortTitle = exhibitor.getShortTitle();
		if (shortTitle == null || "".equals(shortTitle.trim())) {
			shortTitle = exhibitor.getTitle();
		}
		ContentValues values = new ContentValues();
		values.put(DBConsts.Exhibitor.ID, exhibitor.getExhibitorId());
		values.put(DBConsts.Exhibitor.SHORT_TITLE, shortTitle);
		values.put(DBConsts.Exhibitor.ADDRESS, exhibitor.getAddress());
		values.put(DBConsts.Exhibitor.CATEGORY_ID, exhibitor.getCategoryId());
		values.put(DBConsts.Exhibitor.DESCRIPTION, exhibitor.getDescription());
		values.put(DBConsts.Exhibitor.EMAIL, exhibitor.getEmail());
		values.put(DBConsts.Exhibitor.TITLE, exhibitor.getTitle());
		values.put(DBConsts.Exhibitor.URL, exhibitor.getUrl());
		values.put(DBConsts.Exhibitor.STATUS, exhibitor.getStatus());
		replace(DBConsts.Exhibitor.TABLE_NAME, values);
	}

	public void updateExhibitorCategory(ExhibitorCategory category) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.ExhibitorCategory.ID, category.getCategoryId());
		values.put(DBConsts.ExhibitorCategory.NAME, category.getName());
		values.put(DBConsts.ExhibitorCategory.STATUS, category.getStatus());
		replace(DBConsts.ExhibitorCategory.TABLE_NAME, values);
	}

	/**
	 * Url holds the download url ("id=N").
	 */
	public void updateFile(File file) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.File.ID, file.getFileId());
		values.put(DBConsts.File.PARENT_ID, file.getParentId());
		values.put(DBConsts.File.URL, file.getDownloadUrl());
		values.put(DBConsts.File.NAME, file.getName());
		values.put(DBConsts.File.STATUS, file.getStatus());
		values.put(DBConsts.File.TITLE, file.getTitle());
		replace(DBConsts.File.TABLE_NAME, values);
	}

	public void updateCongress(Congress congress) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Congress.ID, congress.getId());
		values.put(DBConsts.Congress.TITLE, congress.getTitle());
		values.put(DBConsts.Congress.VERSION, congress.getVersion());
		values.put(DBConsts.Congress.LOGO, congress.getLogo());
		replace(DBConsts.Congress.TABLE_NAME, values);
	}

	private static ContentValues updateRequestValues(UpdateRequest request) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.UpdateRequest.CONTENT_ID, request.getContentId());
		values.put(DBConsts.UpdateRequest.MODIFICATION_DATE, request.getModificationDate());
		values.put(DBConsts.UpdateRequest.CONGRESS, request.getCongress());
		return values;
	}

	/**
	 * Inserts the request with _id = its objectId (a new id when the objectId is 0).
	 * 
	 * @return the row id, or -1 when the insert failed
	 */
	public long createUpdateRequest(UpdateRequest request) {
		ContentValues values = updateRequestValues(request);
		if (request.getObjectId() > 0) {
			values.put(DBConsts.UpdateRequest.ID, request.getObjectId());
		}
		return mDb.insert(DBConsts.UpdateRequest.TABLE_NAME, null, values);
	}

	/**
	 * Updates the row whose _id is the request's objectId, inserting it when there is none.
	 * 
	 * @return true when a row was written
	 */
	public boolean updateUpdateRequest(UpdateRequest request) {
		int rows = mDb.update(DBConsts.UpdateRequest.TABLE_NAME, updateRequestValues(request),
				DBConsts.UpdateRequest.ID + " = ?",
				new String[] { String.valueOf(request.getObjectId()) });
		if (rows > 0) {
			return true;
		}
		return createUpdateRequest(request) != -1;
	}

	/**
	 * @return the content update request (objectId 1), or null when none is stored
	 */
	public UpdateRequest getUpdateRequest() {
		Cursor c = mDb.rawQuery("SELECT " + DBConsts.UpdateRequest.ID + ", "
				+ DBConsts.UpdateRequest.CONTENT_ID + ", "
				+ DBConsts.UpdateRequest.MODIFICATION_DATE + ", "
				+ DBConsts.UpdateRequest.CONGRESS
				+ " FROM " + DBConsts.UpdateRequest.TABLE_NAME
				+ " WHERE " + DBConsts.UpdateRequest.ID + " = ?",
				new String[] { String.valueOf(CONTENT_UPDATE_REQUEST_ID) });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			UpdateRequest request = new UpdateRequest();
			request.setObjectId(c.getLong(0));
			request.setContentId(c.getString(1));
			request.setModificationDate(c.getString(2));
			request.setCongress(c.getString(3));
			return request;
		} finally {
			c.close();
		}
	}

	/**
	 * @return a cursor already moved to its first row, whose column 0 is the earliest session date
	 *         (yyyy-MM-dd); empty when there are no dated sessions. The caller closes it.
	 */
	public Cursor getFirstSessionDate() {
		Cursor c = mDb.rawQuery("SELECT " + DBConsts.Session.DATE
				+ " FROM " + DBConsts.Session.TABLE_NAME
				+ " WHERE " + DBConsts.Session.DATE + " IS NOT NULL AND "
				+ DBConsts.Session.DATE + " <> '' AND " + notDeleted(DBConsts.Session.STATUS)
				+ " ORDER BY " + DBConsts.Session.DATE + " LIMIT 1", null);
		c.moveToFirst();
		return c;
	}

	/**
	 * Participants and the user's own row, not deleted, ordered by last name without regard to
	 * case as the alphabet index expects. Columns: _id, firstName, lastName (never null), type.
	 */
	public Cursor fetchParticipants() {
		return mDb.rawQuery("SELECT " + DBConsts.People.ID + ", "
				+ DBConsts.People.FIRST_NAME + ", "
				+ "IFNULL(" + DBConsts.People.LAST_NAME + ", '') AS " + DBConsts.People.LAST_NAME + ", "
				+ DBConsts.People.TYPE
				+ " FROM " + DBConsts.People.TABLE_NAME
				+ " WHERE " + DBConsts.People.TYPE + " IN (?, ?) AND "
				+ notDeleted(DBConsts.People.STATUS)
				+ " ORDER BY " + DBConsts.People.LAST_NAME + " COLLATE NOCASE, "
				+ DBConsts.People.FIRST_NAME + " COLLATE NOCASE",
				new String[] { String.valueOf(People.PeopleType.PARTICIPANT.getWeight()),
						String.valueOf(People.PeopleType.ME.getWeight()) });
	}

	/**
	 * @return the feedback rows sent for this target and type; never null. The caller closes it.
	 */
	public Cursor fetchFeedback(long targetId, String type) {
		return mDb.rawQuery("SELECT * FROM " + DBConsts.Feedback.TABLE_NAME
				+ " WHERE " + DBConsts.Feedback.TARGET_ID + " = ? AND " + DBConsts.Feedback.TYPE + " = ?",
				new String[] { String.valueOf(targetId), type });
	}

	/**
	 * Records one sent feedback.
	 * 
	 * @return the row id, or -1 when the insert failed
	 */
	public long createFeedback(long targetId, String type) {
		ContentValues values = new ContentValues();
		values.put(DBConsts.Feedback.TARGET_ID, targetId);
		values.put(DBConsts.Feedback.TYPE, type);
		return mDb.insert(DBConsts.Feedback.TABLE_NAME, null, values);
	}

	/**
	 * @return the file with this id, or null when there is none or it is deleted
	 */
	public File getFileById(long id) {
		return getFile(DBConsts.File.ID, String.valueOf(id));
	}

	/**
	 * @return the file with this name, or null when there is none or it is deleted
	 */
	public File getFileByName(String name) {
		if (name == null) {
			return null;
		}
		return getFile(DBConsts.File.NAME, name);
	}

	/**
	 * The files of one group (File.ParentId), not deleted, in id order or newest first.
	 */
	public List<File> getFilesByParentId(long parentId, boolean newestFirst) {
		return queryFiles(DBConsts.File.PARENT_ID, String.valueOf(parentId), newestFirst ? " DESC" : "");
	}

	private File getFile(String column, String value) {
		List<File> files = queryFiles(column, value, " DESC LIMIT 1");
		if (files.isEmpty()) {
			Log.d(TAG, "no file for " + value);
			return null;
		}
		return files.get(0);
	}

	/**
	 * Files whose column holds the value, not deleted, ordered by _id followed by idOrder.
	 */
	private List<File> queryFiles(String column, String value, String idOrder) {
		List<File> list = new ArrayList<File>();
		Cursor c = mDb.rawQuery("SELECT " + DBConsts.File.ID + ", "
				+ DBConsts.File.PARENT_ID + ", "
				+ DBConsts.File.URL + ", "
				+ DBConsts.File.NAME + ", "
				+ DBConsts.File.STATUS + ", "
				+ DBConsts.File.TITLE
				+ " FROM " + DBConsts.File.TABLE_NAME
				+ " WHERE " + column + " = ? AND " + notDeleted(DBConsts.File.STATUS)
				+ " ORDER BY " + DBConsts.File.ID + idOrder,
				new String[] { value });
		try {
			while (c.moveToNext()) {
				File file = new File();
				file.setFileId(c.getLong(0));
				file.setParentId(c.getLong(1));
				file.setDownloadUrl(c.getString(2));
				file.setName(c.getString(3));
				file.setStatus(c.getString(4));
				file.setTitle(c.getString(5));
				list.add(file);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
