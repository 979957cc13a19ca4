/*
 * Static factory methods that build the contacts, calendar and plan-manager implementations. The
 * contacts API is given the application context, while the calendar API and the plan manager get
 * the calling activity.
 */
package com.iss.mobile.congress.eci.app2015.api;

import android.app.Activity;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarAPIImplementation;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarUtils;
import com.iss.mobile.congress.eci.app2015.api.contacts.ContactsAPI;
import com.iss.mobile.congress.eci.app2015.api.contacts.DefaultContactsAPI;
import com.iss.mobile.congress.eci.app2015.myplan.CalendarAPIPlanManager;
import com.iss.mobile.congress.eci.app2015.myplan.DefaultPlanManager;
import com.iss.mobile.congress.eci.app2015.myplan.MyPlanManager;

/**
 * Helper class that creates API implementations; the plan manager depends on calendar availability
 */
public class APIFactory {

    private static final String TAG = "APIFactory";

    public static ContactsAPI getContactsAPI(){
        return new DefaultContactsAPI(CongressApplication.getAppContext());
    }
    
    public static CalendarAPI getCalendarAPI(Activity parent) {
        return new CalendarAPIImplementation(parent);
    }

    public static MyPlanManager getPlanManager(Activity context) {
        final MyPlanManager plan;

        // The check runs on every call, so the calendar-backed manager is returned when
        // CalendarUtils reports a calendar, and the default manager otherwise.
        if (CalendarUtils.isCalendarAvailable(context)) {
            Log.d(TAG, "return CalendarAPIPlanManager");
            plan = new CalendarAPIPlanManager(context);
        } else {
            Log.d(TAG, "return DefaultPlanManager");
            plan = new DefaultPlanManager();
        }

        return plan;
    }
}
