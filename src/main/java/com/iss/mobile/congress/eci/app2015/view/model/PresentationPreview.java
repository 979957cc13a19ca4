/*
 * Builds a display model of one scheduled talk: a title, start and end time text, a location, an
 * event id and start and end instants in epoch milliseconds. One constructor derives these from a
 * Presentation, looking up its room and session through DatabaseHelper. The other copies them from
 * a CalendarEvent and leaves the presentation null.
 */
package com.iss.mobile.congress.eci.app2015.view.model;

import android.util.Log;

import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarEvent;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;

import java.text.ParseException;

public class PresentationPreview {
	private String title, startTime, endTime, location;
	private long eventId, start, end;
	private Presentation presentation;
	
	private static final String TAG = "PresentationPreview";
	
	public PresentationPreview(){}
	
	/**
	 * The title joins number and title, so number 3 with title "Intro" gives "3. Intro". Location
	 * stays null when no room matches the room id.
	 */
	public PresentationPreview(Presentation presentation, DatabaseHelper db){
		this.title = presentation.getNumber() + ". " + presentation.getTitle();
		this.endTime = presentation.getEnd();
		this.startTime = presentation.getStart();
		this.eventId = presentation.getEventId();
		
		Room r = db.getRoom(presentation.getRoomId().toString());
		
		if(r != null) this.location = r.getRoom();
		
		Session s = db.getSessionById(presentation.getSessionId());
		String date = s.getDate();
		
		//TODO fix the end date in cases where the presentation will end on the next day
		String startDate = date + ", " + presentation.getStart();
		String endDate = date + ", " + presentation.getEnd();
		
		try {
			start = Constants.eventDateFormat.parse(startDate).getTime();
			end = Constants.eventDateFormat.parse(endDate).getTime();

		} catch (ParseException e) {
			Log.e(TAG, "Error parsing date: ", e);
			// On a parse failure the title and time text are already set, but presentation stays
			// null. The start field keeps its parsed value if only the end failed, otherwise 0.
			return;
		}
		
		this.presentation = presentation;
	}
	
	public PresentationPreview(CalendarEvent event){
		this.title = event.getTitle();
		// The time text is formatted from the event's Date values with Constants.presentationTime,
		// while start and end keep the raw milliseconds.
		this.endTime = Constants.presentationTime.format(event.getEnd());
		this.startTime = Constants.presentationTime.format(event.getBegin());
		this.location = event.getLocation();
		this.eventId = event.getId();
		
		this.start = event.getBegin().getTime();
		this.end = event.getEnd().getTime();
		//TODO get the presentationId, if possible 
	}
	
	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Returns the display text, not the millisecond value that getEventStart gives.
	 */
	public String getStart() {
		return startTime;
	}
	
	public void setSart(String start) {
		this.startTime = start;
	}
	
	public String getEnd() {
		return endTime;
	}
	
	public void setEnd(String end) {
		this.endTime = end;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}

	public Presentation getPresentation() {
		return presentation;
	}

	public void setPresentation(Presentation presentation) {
		this.presentation = presentation;
	}

	/**
	 * Epoch milliseconds; 0 if parsing failed before this was set.
	 */
	public long getEventStart(){
		return start;
	}
	
	public long getEventEnd(){
		return end;
	}
	
	@Override
	public String toString() {
		return "PresentationPreview [title=" + title + ", startTime="
				+ startTime + ", endTime=" + endTime + ", location="
				+ location + "]";
	}
}
