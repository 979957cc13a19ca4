package com.iss.mobile.congress.eci.app2015.api.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * CalendarAPI on top of the device calendar (CalendarContract). Events are added through the
 * calendar's own insert screen, started with ADD_EVENT_CODE, so the activity learns in
 * onActivityResult when the user is done; reading and deleting go through the ContentResolver.
 * Events deleted on the device but not yet synced (Events.DELETED = 1) count as gone.
 */
public class CalendarAPIImplementation implements CalendarAPI {

	private static final String[] EVENT_PROJECTION = new String[] { Events._ID, Events.TITLE,
			Events.DTSTART, Events.DTEND, Events.EVENT_LOCATION };

	private static final String NOT_DELETED = Events.DELETED + " = 0";

	/**
	 * Its own copy of Constants.formFormat: SimpleDateFormat is not thread-safe and the shared one
	 * is used by the activities.
	 */
	private final SimpleDateFormat dayFormat = (SimpleDateFormat) Constants.formFormat.clone();

	private Activity activity;

	public CalendarAPIImplementation(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the insert screen filled with "number. title", the room name and the begin and end of
	 * the presentation on its session's date (as PresentationPreview computes them). If those
	 * times cannot be parsed the screen opens without them.
	 */
	@Override
	public void addEvent(Presentation presentation) {
		PresentationPreview preview;
		CongressDatabaseAdapter ca = new CongressDatabaseAdapter(activity);
		ca.open();
		try {
			preview = new PresentationPreview(presentation, new DatabaseHelper(ca));
		} finally {
			ca.close();
		}

		Intent intent = insertIntent();
		intent.putExtra(Events.TITLE, preview.getTitle());
		if (preview.getLocation() != null) {
			intent.putExtra(Events.EVENT_LOCATION, preview.getLocation());
		}
		// The preview keeps its presentation only when both times were parsed.
		if (preview.getPresentation() != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, preview.getEventStart());
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, preview.getEventEnd());
		} else {
			Log.w(TAG, "No event times for presentation " + presentation.getNumber());
		}

		Log.d(TAG, "addEvent " + preview);
		activity.startActivityForResult(intent, ADD_EVENT_CODE);
	}

	/**
	 * Opens the insert screen for a blank event beginning at the given time; the calendar app
	 * picks the default length.
	 */
	@Override
	public void addEvent(Date time) {
		Intent intent = insertIntent();
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, time.getTime());

		Log.d(TAG, "addEvent at " + time);
		activity.startActivityForResult(intent, ADD_EVENT_CODE);
	}

	private Intent insertIntent() {
		return new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI);
	}

	/**
	 * Events of all calendars that begin on the given day (local time), ordered by begin.
	 *
	 * @param selection the day, formatted with Constants.formFormat
	 * @return the events; empty when the day cannot be parsed or nothing can be read
	 */
	@Override
	public List<CalendarEvent> showEvents(String selection) {
		List<CalendarEvent> result = new ArrayList<CalendarEvent>();

		Date day;
		try {
			day = dayFormat.parse(selection);
		} catch (ParseException e) {
			Log.e(TAG, "Error parsing date: " + selection, e);
			return result;
		}

		Calendar from = Calendar.getInstance();
		from.setTime(day);
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DATE, 1);

		Cursor cursor = getContentResolver().query(Events.CONTENT_URI, EVENT_PROJECTION,
				Events.DTSTART + " >= ? AND " + Events.DTSTART + " < ? AND " + NOT_DELETED,
				new String[] { String.valueOf(from.getTimeInMillis()),
						String.valueOf(to.getTimeInMillis()) },
				Events.DTSTART + " ASC");
		if (cursor == null) {
			Log.w(TAG, "Calendar events cannot be read");
			return result;
		}

		try {
			int idIndex = cursor.getColumnIndexOrThrow(Events._ID);
			int titleIndex = cursor.getColumnIndexOrThrow(Events.TITLE);
			int beginIndex = cursor.getColumnIndexOrThrow(Events.DTSTART);
			int endIndex = cursor.getColumnIndexOrThrow(Events.DTEND);
			int locationIndex = cursor.getColumnIndexOrThrow(Events.EVENT_LOCATION);
			while (cursor.moveToNext()) {
				long begin = cursor.getLong(beginIndex);
				// Recurring events have a duration instead of an end.
				long end = cursor.isNull(endIndex) ? begin : cursor.getLong(endIndex);
				result.add(new CalendarEvent(cursor.getLong(idIndex),
						cursor.getString(titleIndex), new Date(begin), new Date(end),
						cursor.getString(locationIndex)));
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	/**
	 * The highest Events._ID on the device, i.e. the event added last; 0 when there is none.
	 */
	@Override
	public int getLastEventId() {
		int result = 0;
		Cursor cursor = getContentResolver().query(Events.CONTENT_URI,
				new String[] { Events._ID }, null, null, Events._ID + " DESC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}

		Log.d(TAG, "Last event id: " + result);
		return result;
	}

	/**
	 * True when the calendar holds a (not deleted) event with this id; 0 means no event.
	 */
	@Override
	public boolean containsEvent(long eventId) {
		if (eventId <= 0) {
			return false;
		}

		Cursor cursor = getContentResolver().query(Events.CONTENT_URI, new String[] { Events._ID },
				Events._ID + " = ? AND " + NOT_DELETED, new String[] { String.valueOf(eventId) }, null);
		if (cursor == null) {
			return false;
		}

		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Deletes the event from the calendar.
	 *
	 * @return true if a row was deleted
	 */
	@Override
	public boolean deleteEvent(long eventId) {
		if (eventId <= 0) {
			return false;
		}

		int rows = getContentResolver().delete(eventUri(eventId), null, null);
		Log.d(TAG, "Deleted " + rows + " event(s) with id " + eventId);
		return rows > 0;
	}

	private ContentResolver getContentResolver() {
		return activity.getContentResolver();
	}

	private static Uri eventUri(long eventId) {
		return ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
	}
}
