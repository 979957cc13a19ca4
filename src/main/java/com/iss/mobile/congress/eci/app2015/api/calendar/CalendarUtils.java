/*
 * Provides two calendar helpers built on Android intents: one checks whether any installed
 * activity can edit a calendar event item, and the other opens an existing event for editing by
 * its ID, passing its start and end times. Neither method keeps state; each works only through the
 * Context or Activity it is given.
 */
package com.iss.mobile.congress.eci.app2015.api.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;

import java.util.List;

public class CalendarUtils {

    private static final String TAG = CalendarUtils.class.getSimpleName();

    public static boolean isCalendarAvailable(Context ctx) {
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        // MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents, so the result is
        // true when at least one such editor resolves.
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(calIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        Log.d(TAG, "Calendar available: " + (list.size() > 0));
        return (list.size() > 0);
    }

    public static void editEvent(PresentationPreview event,Activity activity) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        Uri uri = Uri.parse("content://com.android.calendar/" + "events" + '/'
                + String.valueOf(event.getEventId()));
        intent.setData(uri);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getEventStart());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEventEnd());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        activity.startActivity(intent);
    }
}
