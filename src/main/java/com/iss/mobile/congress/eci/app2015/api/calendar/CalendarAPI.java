package com.iss.mobile.congress.eci.app2015.api.calendar;

import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;

import java.util.Date;
import java.util.List;

/**
 * Fields declared in an interface, such as TAG and ADD_EVENT_CODE, are implicitly public static
 * final and shared by every implementation.
 */
public interface CalendarAPI {
    String TAG = CalendarAPI.class.getSimpleName();

    /**
     * Adds event to Calendar for selected presentation
     *
     * @param presentation
     */
    void addEvent(Presentation presentation);

    /**
     * Adds event to Calendar for selected time
     *
     * @param time
     */
    void addEvent(Date time);

    /***
     * Returns whole content list of Device events.
     */
    List<CalendarEvent> showEvents(String selection);

    int getLastEventId();

    boolean containsEvent(long eventId);

    boolean deleteEvent(long eventId);

    public static final int ADD_EVENT_CODE = 12;

}
