/*
 * Shows the user's personal agenda for one congress day, with a day header, previous and next
 * buttons, and a list grouped by time block. onCreate picks the day: it starts from the first
 * session date in the database, falls back to the current time, and lets a Calendar passed as the
 * "currentDate" extra override both. onResume formats that day and loads the agenda in
 * GetPresentationsTask through MyPlanManager.showMyAgenda, then binds the rows to
 * PresentationSelectionAdapter. The previous and next buttons shift the shared static calendar and
 * start a new instance of this activity. Tapping a row opens presentation details, or the calendar
 * editor for a custom event; a title-bar dialog adds a calendar event on the shown day.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.api.APIFactory;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarAPI;
import com.iss.mobile.congress.eci.app2015.api.calendar.CalendarUtils;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.myplan.MyPlanManager;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.view.model.PresentationPreview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPlanTab extends AbstractListActivity {

    private static final String TAG = "MyPlanTab";

    private MyPlanManager planManager;

    private Dialog dialog;

    private CalendarAPI calendarAPI;

    private CongressDatabaseAdapter congressTableAdapter;

    /**
     * Time of currentDate; it is set from the parsed session date in onCreate and taken again from
     * currentDate in every onResume.
     */
    private Date date;

    /**
     * The day in Constants.formFormat; it is both the header text and the key passed to
     * showMyAgenda.
     */
    private String currentDateString = null;

    /**
     * List scroll state, saved in onPause and onConfigurationChanged but restored only in
     * onConfigurationChanged.
     */
    Parcelable state;

    /**
     * Static, so one Calendar is shared by every MyPlanTab instance; the day buttons change it in
     * place, and an instance resumed later via Back shows whatever day it then holds.
     */
    private static Calendar currentDate = null;

    @Override
    protected void onPause() {

        super.onPause();
        Log.d(TAG, "onPause");
        // Keeps the list position so a later configuration change can restore it.
        state = getListView().onSaveInstanceState();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        // Window features must be requested before setContentView; Android throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.my_plan_tab);

        calendarAPI = APIFactory.getCalendarAPI(this);

        // The more-dialog and the custom title bar are set up only when a calendar is available,
        // so without one the action button gets no listener.
        if (CalendarUtils.isCalendarAvailable(getApplicationContext())) {
            if (dialog == null) {
                initMoreDialog();
            }
            initCustomTitleBar();
        }

        // Opened here and closed in onDestroy, so the adapter stays open for the whole life of the
        // activity.
        this.congressTableAdapter = new CongressDatabaseAdapter(this);
        this.congressTableAdapter.open();

        Bundle bundle = getIntent().getExtras();
        try {
            // The first session date comes back in column 0 as "yyyy-MM-dd", the pattern parsed
            // just below.
            Cursor cursor = this.congressTableAdapter.getFirstSessionDate();
            startManagingCursor(cursor);
            String dateStr = cursor.getString(0);
            cursor.moveToLast();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            date = format.parse(dateStr);
            currentDate = Calendar.getInstance();
            currentDate.setTime(date);

        } catch (Exception e) {
            // Any failure, such as an empty cursor or an unparsable string, falls back to the
            // current moment.
            currentDate = Calendar.getInstance();
        }
        // The day buttons pass the day to show as "currentDate"; without it the agenda opens on
        // the first congress day.
        if (bundle != null && bundle.get("currentDate") instanceof Calendar) {
            currentDate = (Calendar) bundle.get("currentDate");
        }
        try {

            bundle.putString("currentDate", currentDate.toString());

        } catch (Exception e) {

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow, acts as Back; returning true marks the item as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Matches the open() in onCreate.
        this.congressTableAdapter.close();
    }

    private void initMoreDialog() {

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 25 dp to pixels, rounded to nearest: at density 2.0, 25 * 2.0 + 0.5 = 50.5,
        // truncated to 50 px.
        int viewTop = (int) (25 * scale + 0.5f);

        this.dialog = new Dialog(this);

        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.add_event_dialog);
        // Anchors the dialog to the top-right corner; WMLP.y below pushes it down by viewTop
        // pixels.
        this.dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        this.dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.shape_custom_dialog);
        WindowManager.LayoutParams WMLP = this.dialog.getWindow()
                .getAttributes();
        WMLP.y = viewTop;
        this.dialog.getWindow().setAttributes(WMLP);

    }

    private void initCustomTitleBar() {

        // Works only because FEATURE_CUSTOM_TITLE was requested in onCreate before the content was
        // set.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.custom_title_bar);
        TextView title = (TextView) findViewById(R.id.title);

        title.setText("MY AGENDA");

        ImageView backBtn = (ImageView) findViewById(R.id.back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ImageView actionBtn = (ImageView) findViewById(R.id.action);
        if (actionBtn != null) {

            actionBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Availability is checked again at click time, not just when the listener was
                    // attached.
                    if (CalendarUtils.isCalendarAvailable(getApplicationContext())) {
                        MyPlanTab.this.dialog.show();
                        MyPlanTab.this.dialog.getWindow().setLayout(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView addEvent = (TextView) MyPlanTab.this.dialog.findViewById(R.id.add_new_event);
                        if (addEvent != null) {
                            // A new listener is set on each show, replacing the previous one.
                            addEvent.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    // Reads the static currentDate when tapped, so the event is
                                    // created for the day currently held there.
                                    MyPlanTab.this.calendarAPI.addEvent(currentDate.getTime());
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {

        super.onResume();
        Log.d(TAG, "onResume");

        // Closes the dialog so it is not still open on return, for example after adding a calendar
        // event.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        this.planManager = APIFactory.getPlanManager(this);

        this.date = currentDate.getTime();
        this.currentDateString = Constants.formFormat.format(this.date);
        TextView day = (TextView) findViewById(R.id.conferenceDay);
        if (day != null) {
            day.setText(this.currentDateString);
            day.setGravity(Gravity.CENTER);
        }
        // A fresh load runs on every resume; its result replaces the list adapter.
        new GetPresentationsTask().execute(this.currentDateString);

        ImageButton byDayPrevBtn = (ImageButton) findViewById(R.id.prevDay);

        byDayPrevBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(MyPlanTab.this, MyPlanTab.class);
                // Moves the shared calendar back one day and passes it to the new instance, whose
                // onCreate takes it from the extras; the current instance stays on the back stack.
                currentDate.add(Calendar.DATE, -1);
                intent.putExtra("currentDate", currentDate);

                startActivity(intent);
            }

        });

        ImageButton byDayNextBtn = (ImageButton) findViewById(R.id.nextDay);

        byDayNextBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(MyPlanTab.this, MyPlanTab.class);
                // Same as the previous-day button, one day forward.
                currentDate.add(Calendar.DATE, 1);
                intent.putExtra("currentDate", currentDate);

                startActivity(intent);
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("rawtypes")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = getListAdapter();
                PresentationPreview selectedPresentationView = (PresentationPreview) adapter.getItem(position);
                Log.d(TAG, "selectedPresentationView=" + selectedPresentationView);

                // A null result means the row is not a congress presentation, and it is handled as
                // a user's own calendar event.
                Presentation selectedPresentation = MyPlanTab.this.planManager.getPresentationFromView(selectedPresentationView);
                if (selectedPresentation != null) {
                    // The details screen reads the selection from the singleton rather than from
                    // the intent.
                    ApplicationSingleton.getInstance()
                            .setSelectedPresentation(selectedPresentation);

                    startNextActivity();

                } else { // user clicked on a custom event
                    Log.d(TAG, "Custom event clicked");

                    CalendarUtils.editEvent(selectedPresentationView, MyPlanTab.this);
                }
            }
        });
    }

    @Override
    public void startNextActivity() {
        Intent intent = new Intent(MyPlanTab.this, PresentationDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigChanged");
        // The activity is not recreated here, so the layout is inflated again by hand and the
        // saved list position is put back only when an adapter already exists.
        state = getListView().onSaveInstanceState();
        setContentView(R.layout.my_plan_tab);

        if (getListAdapter() != null) {
            getListView().onRestoreInstanceState(state);
        }

        // Calling onResume directly rebinds the header, buttons and item listener on the new views
        // and starts a new load.
        onResume();
    }

    /**
     * Loads one day's agenda off the main thread; AsyncTask runs doInBackground before
     * onPostExecute, so date is set before the adapter is built.
     */
    private class GetPresentationsTask extends AsyncTask<String, Void, List<PresentationPreview>> {
        private static final String TAG = "MyPlanTab - GetPresentationsTask";

        private String date;

        @Override
        protected void onPreExecute() {
            // PROGRESS_DIALOG is shown here and removed in onPostExecute.
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected void onPostExecute(List<PresentationPreview> presentationList) {
            setListAdapter(new PresentationSelectionAdapter(
                    MyPlanTab.this, presentationList, this.date));
            removeDialog(PROGRESS_DIALOG);
        }

        @Override
        protected List<PresentationPreview> doInBackground(String... params) {
            Log.d(TAG, "doInBackground");
            this.date = params[0];
            List<PresentationPreview> result;
            try {
                // Any exception yields an empty list, so the screen shows no rows instead of
                // failing.
                result = MyPlanTab.this.planManager.showMyAgenda(params[0]);
            } catch (Exception e) {
                result = new ArrayList<PresentationPreview>();
            }
            return result;
        }
    }

    /**
     * Presents agenda rows in list order; the first row of each time block uses a layout with a
     * time header.
     */
    private static class PresentationSelectionAdapter extends BaseAdapter {

        private static final String TAG = "MyPlanTab - PresentationSelectionAdapter";

        private LayoutInflater inflater;

        private List<PresentationPreview> presentationList;

        private String date;

        public PresentationSelectionAdapter(Context context, List<PresentationPreview> presentationList, String date) {
            this.inflater = LayoutInflater.from(context);
            this.presentationList = presentationList;
            this.date = date;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (this.presentationList == null) ? 0
                    : this.presentationList.size();
        }

        @Override
        public Object getItem(int position) {
            return (this.presentationList == null) ? null
                    : presentationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

            ViewHolder holder;
            View prepareView;

            // convertView is never reused: each call inflates whichever of the two layouts the
            // row's group position calls for.
            if (position == 0 || isNewGroup(position)) {
                prepareView = this.inflater.inflate(
                        R.layout.presentation_select_item_time, parent, false);
            } else {
                prepareView = this.inflater.inflate(
                        R.layout.presentation_select_item, parent, false);
            }
            holder = new ViewHolder();
            holder.time = (TextView) prepareView.findViewById(R.id.presentation_select_item_time_block);
            holder.title = (TextView) prepareView.findViewById(R.id.presentation_select_item_title);
            holder.room = (TextView) prepareView.findViewById(R.id.presentation_select_item_room);

            prepareView.setTag(holder);

            PresentationPreview presentation = this.presentationList.get(position);
            Log.d(TAG, "presentation=" + presentation);
            // Only layouts that contain the time view get time text.
            if (holder.time != null) {
                // Both times must be longer than six characters; "09:30:00" and "10:15:00" become
                // "09:30-10:15".
                if (presentation.getStart().length() > 6 && presentation.getEnd().length() > 6) {
                    holder.time.setText(new StringBuilder(presentation.getStart()
                            .substring(0, 5)).append("-")
                            .append(presentation.getEnd().substring(0, 5))
                            .toString());
                } else {
                    holder.time.setText("");
                }
            }
            // Titles may carry HTML markup, so they are rendered through Html.fromHtml.
            holder.title.setText(Html.fromHtml(presentation.getTitle()));
            holder.room.setText(presentation.getLocation());



            // If the colour is missing or unparsable, the colour stays fully transparent.
            int color = Color.TRANSPARENT;
            try {
                color = Color.parseColor(presentation.getPresentation()
                        .getColor());
            } catch (Exception e) {
                // do nothing
            }

            View box = prepareView.findViewById(R.id.color_box);
            if (box != null) {
                box.setBackgroundColor(color);
            }


            return prepareView;
        }

        /**
         * A row joins the group above only when both its start and its end equal the previous
         * row's; a null on either side counts as different. With the previous row at 09:00-10:00,
         * 09:00-10:00 gives false and 09:00-10:30 gives true.
         */
        private boolean isNewGroup(int position) {
            boolean result = true;

            if (position != 0) {
                PresentationPreview current = this.presentationList.get(position);
                String currentTimeBlockStart = current.getStart();
                String currentTimeBlockEnd = current.getEnd();

                PresentationPreview previous = this.presentationList.get(position - 1);
                String previousTimeBlockStart = previous.getStart();
                String previousTimeBlockEnd = previous.getEnd();

                if (currentTimeBlockStart != null && previousTimeBlockStart != null
                        && currentTimeBlockStart.equals(previousTimeBlockStart)) {
                    if (currentTimeBlockEnd != null && previousTimeBlockEnd != null
                            && currentTimeBlockEnd.equals(previousTimeBlockEnd)) {
                        result = false;
                    }
                }
            }
            return result;
        }

        /**
         * Holds a row's views; it is attached as the view tag.
         */
        static class ViewHolder {
            TextView time;

            TextView title;

            TextView room;
        }
    }
}
