/*
 * Keeps the plan as device calendar events through a CalendarAPI built from the activity, and uses
 * the congress database only to look up or reset presentation records. A presentation's event id
 * ties it to its calendar event. When that event is missing, the stored plan entry is cleared.
 * When the event is removed successfully, the database side is handed to DefaultPlanManager.
 */
package com.iss.mobile.congress.eci.app2015.myplan;

import android.app.Activity;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarAPIImplementation;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarEvent;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages plan using Calendar API.
 * 
 */
public class CalendarAPIPlanManager implements MyPlanManager {

	/**
	 * Context for the calendar API and for each short-lived database adapter opened by the methods
	 * below.
	 */
	private Activity activity;
	private CalendarAPI calendarAPI;

	public CalendarAPIPlanManager(Activity activity) {
		this.activity = activity;
		this.calendarAPI = new CalendarAPIImplementation(activity);
	}

	@Override
	public boolean addPresentationToPlan(Presentation presentation) {
		Log.d(TAG, "addPresentationToPlan presentation=" + presentation);

		boolean result = false;

		// add event
		calendarAPI.addEvent(presentation);

		return result;
	}

	public boolean isPresentationInPlan(Presentation presentation) {
		// For example, event id 42 with no calendar event returns false and, since 42 is not 0,
		// resets the stored record. An id of 0 means no event was ever linked, so nothing is
		// reset.
		boolean result = calendarAPI.containsEvent(presentation.getEventId());
		Log.d(TAG, "Calendar contains eventId=" + presentation.getEventId() + ": " + result);

		if (!result && presentation.getEventId() != 0) {
			updatePresentation(presentation);
		}

		return result;
	}

	/**
	 * Zeroes the flag and event id, deletes the plan row keyed by presentation number and saves
	 * the presentation. The adapter closes in finally even if a helper call throws.
	 */
	private void updatePresentation(Presentation presentation) {
		CongressDatabaseAdapter ca = new CongressDatabaseAdapter(activity);
		ca.open();
		try {
			DatabaseHelper helper = new DatabaseHelper(ca);
			presentation.setMyPlan(false);
			presentation.setEventId(0);

			helper.deletePlan(presentation.getNumber());
			helper.updatePresentation(presentation);

		} finally {
			ca.close();
		}
	}

	public boolean removePresentationFromPlan(Presentation presentation) {
		Log.d(TAG, "removePresentationFromPlan presentation=" + presentation);

		// The returned value reflects only the calendar deletion; the database update below runs
		// only when it succeeds.
		boolean result = calendarAPI.deleteEvent(presentation.getEventId());
		if (result) {
			presentation.setEventId(0);
			MyPlanManager manager = new DefaultPlanManager();
			manager.removePresentationFromPlan(presentation);

		}

		Log.d(TAG, "Removed: " + result);

		return result;
	}

	public List<PresentationPreview> showMyAgenda(String date) throws Exception {
		Log.d(TAG, "showMyAgenda for date: " + date);

		List<PresentationPreview> result = new ArrayList<PresentationPreview>();
		List<CalendarEvent> events = calendarAPI.showEvents(date);
		Log.d(TAG, "events: " + events);

		// A null event list yields an empty result rather than null.
		if (events != null) {
			for (CalendarEvent event : events) {
				result.add(new PresentationPreview(event));
			}

			return result;
		}

		return result;
	}

	@Override
	public Presentation getPresentationFromView(PresentationPreview presentationView) {
		Log.d(TAG, "getPresentationFromView view: " + presentationView);

		CongressDatabaseAdapter ca = new CongressDatabaseAdapter(activity);
		ca.open();

		try {
			DatabaseHelper helper = new DatabaseHelper(ca);
			// Maps the preview back through its calendar event id to the stored presentation.
			return helper.getPresentationByEventId(presentationView.getEventId());

		} finally {
			ca.close();
		}
	}

}
