package com.iss.mobile.congress.eci.app2015.api.calendar;

import java.util.Date;

/**
 * One event read from the device calendar (CalendarContract.Events). Begin and end are never null;
 * an event without an end time ends when it begins.
 */
public class CalendarEvent {

	private long id;
	private String title;
	private Date begin;
	private Date end;
	private String location;

	public CalendarEvent(long id, String title, Date begin, Date end, String location) {
		this.id = id;
		this.title = title;
		this.begin = begin;
		this.end = end;
		this.location = location;
	}

	/**
	 * The calendar's Events._ID.
	 */
	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Date getBegin() {
		return begin;
	}

	public Date getEnd() {
		return end;
	}

	public String getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "CalendarEvent [id=" + id + ", title=" + title + ", begin=" + begin
				+ ", end=" + end + ", location=" + location + "]";
	}
}
