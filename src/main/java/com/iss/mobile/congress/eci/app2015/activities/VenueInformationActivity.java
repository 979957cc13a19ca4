/*
 * Shows the venue files stored in the local database as a list of rounded rows, and tapping a
 * row's title opens that file in ProgramPDFActivity. onCreate either reuses a list handed over
 * from the previous instance after a configuration change or starts GetVenuesTask, which queries
 * off the UI thread and passes the result to setupVenueList. setupVenueList builds a
 * VenueSelectionAdapter, which registers itself as the delegate of the activity's shared
 * FeedbackHelper and supplies the venue feedback type, target id and text. Before a rotation,
 * onRetainNonConfigurationInstance packs the list, scroll position and any open feedback input
 * into a VenueInformationBean, which onCreate unpacks to restore the screen. The PDFViewDelegate
 * methods open selectedVenue, which only setSelectedVenue assigns.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.transport.feedback.FeedbackBean;
import com.iss.mobile.congress.eci.app2015.util.PDFViewDelegate;
import com.iss.mobile.congress.eci.app2015.util.feedback.FeedbackDelegate;
import com.iss.mobile.congress.eci.app2015.util.feedback.FeedbackHelper;

import java.util.List;

/**
 * Represents the venue information section of the congress app.
 */
public class VenueInformationActivity extends AbstractListActivity implements PDFViewDelegate {

    private static final String TAG = "VenueInformationActivity";
    /**
     * Read only by startPDFViewLocal and startPDFViewExtern; it stays null until setSelectedVenue
     * is called.
     */
    private File selectedVenue = null;

    private FeedbackHelper feedBackHelper;

    /**
     * Kept so that onRetainNonConfigurationInstance can hand the loaded list to the next instance
     * and a rotation does not query the database again.
     */
    List<File> venueList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Shows the up arrow in the action bar; onOptionsItemSelected turns its tap into a back
        // press.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));

        setContentView(R.layout.activity_venue_information);

        feedBackHelper = new FeedbackHelper(this);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Returns the bean built by the previous instance's onRetainNonConfigurationInstance, or
        // null on a fresh start.
        VenueInformationBean data = (VenueInformationBean) getLastNonConfigurationInstance();
        if (data != null) {
            // Detaches any adapter before setupVenueList attaches a new one built from the
            // retained list.
            getListView().setAdapter(null);
            if (data.venueList != null) {
                setupVenueList(data.venueList);
                // data.index is the first visible position saved before the rotation, so the list
                // scrolls back to where the user left it.
                getListView().setSelection(data.index);
            }
            // The form is reopened only when a form was open at rotation time; the bean built for
            // a closed form carries null for both values.
            if (data.commentText != null || data.rating != null) {
                feedBackHelper.showFeedbackForm(this, getRequestedOrientation(), false);
                feedBackHelper.commentText.setText(data.commentText);
                feedBackHelper.raitingBar.setRate(data.rating);
            }
        }
        if (data == null || data.venueList == null) {
            // Loads the venues off the UI thread, also after a configuration change that came
            // before the first load finished. PROGRESS_DIALOG stays up until the list is attached.
            new GetVenuesTask().execute();
        }
    }

    /**
     * Event handling when one of the options in the options menu is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the up arrow, is handled as a back press and reported as
        // consumed.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void startNextActivity() {
        // function not in use here
    }

    /**
     * Sets up the venue list.
     *
     * @param venues
     */
    public void setupVenueList(List<File> venues) {
        this.venueList = venues;
        // Each new adapter calls setDelegate on the shared helper, so the most recently built
        // adapter answers the feedback callbacks.
        setListAdapter(new VenueSelectionAdapter(this, venues, feedBackHelper));
    }

    private class GetVenuesTask extends AsyncTask<Void, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before the query starts and is removed in
            // onPostExecute.
            showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected List<File> doInBackground(Void... params) {
            // Runs on a background thread, through an adapter of its own that it closes when done,
            // so leaving the screen cannot close the database under the query.
            CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(VenueInformationActivity.this);
            congressTableAdapter.open();
            try {
                DatabaseHelper dh = new DatabaseHelper(congressTableAdapter);
                return dh.getVenues();
            } finally {
                congressTableAdapter.close();
            }
        }

        @Override
        protected void onPostExecute(List<File> venues) {
            // Runs on the UI thread; a null result gives an empty list, because getCount returns 0
            // when the list is null.
            setupVenueList(venues);

            // Matches showDialog(PROGRESS_DIALOG) in onPreExecute.
            removeDialog(PROGRESS_DIALOG);
        }

    }

    /**
     * Adapter class for the venue list.
     *
     */
    static class VenueSelectionAdapter extends BaseAdapter implements FeedbackDelegate {
        private static final String TAG = "VenueINformation Activity - Venue Selection Activity";

        private LayoutInflater inflater;
        List<File> fileList;
        FeedbackHelper feedbackHelper;
        private Context context;
        /**
         * Parent id of the row whose feedback form was opened last; it is 0 until showFeedbackForm
         * runs.
         */
        private long feedbackTargetId;

        public VenueSelectionAdapter(Context context, List<File> aFileList, FeedbackHelper feedbackHelper) {
            inflater = LayoutInflater.from(context);
            this.fileList = aFileList;

            this.feedbackHelper = feedbackHelper;
            this.feedbackHelper.setDelegate(this);
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return (fileList == null) ? null : (fileList.get(position));
        }

        @Override
        public long getItemId(int position) {
            // Returns -1 when the list or the entry at that position is null, otherwise the file's
            // id.
            return (fileList == null || fileList.get(position) == null) ? -1 :  fileList.get(position).getFileId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);
            String fileName = fileList.get(position).getDisplayTitle();

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.venue_item, null);
                holder = new ViewHolder();
                holder.title =  (TextView) convertView.findViewById(R.id.news_title_item);
                convertView.setTag(holder);

                holder.button =  (ImageView) convertView.findViewById(R.id.add_remove_feedback);
                holder.button.setVisibility(View.GONE);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Listeners are set on every call, not only when the view is inflated, because a
            // recycled row must open the file at its new position; a row first built for position
            // 2 and reused for position 7 opens file 7.
            if (holder.title != null) {
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context context = feedbackHelper.getContext();
                        long fileId = fileList.get(position).getFileId();

                        Intent intent = new Intent(context, ProgramPDFActivity.class);
                        // The file id is passed under the same "pdf.file.id.intent" key that
                        // startPDFViewLocal and startPDFViewExtern use.
                        intent.putExtra("pdf.file.id.intent", fileId);
                        context.startActivity(intent);
                    }
                });
            }

            if (holder.button != null) {
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFeedbackForm(position);
                    }
                });
            }


            File file = fileList.get(position);
            Log.d(TAG, "exhibitor=" + file);
            holder.title.setText(fileName);

            // Make the list item look rounded
            ShapeDrawable shape = new ShapeDrawable();
            float settingsItemCornerRadius = 5;
            // RoundRectShape takes eight values, an x and y radius for each of the four corners,
            // so every corner gets a 5 pixel radius.
            float[] radii = { settingsItemCornerRadius, settingsItemCornerRadius,
                    settingsItemCornerRadius, settingsItemCornerRadius, settingsItemCornerRadius,
                    settingsItemCornerRadius, settingsItemCornerRadius, settingsItemCornerRadius };
            shape.setShape(new RoundRectShape(radii, null, null));
            shape.getPaint().setColor(0xFFf2f2f2);
            // Adds 15 pixels of inner spacing on every side of the row's content.
            shape.setPadding(15, 15, 15, 15);
            convertView.setBackgroundDrawable(shape);

            return convertView;
        }


        public void showFeedbackForm(int position) {
            // Stores the parent id, not the file id, as the target that getFeedbackTargetId
            // reports when the helper sends the feedback.
            feedbackTargetId = fileList.get(position).getParentId();

            // The cast requires the adapter to have been built with an Activity, as setupVenueList
            // does with this.
            feedbackHelper.showFeedbackForm((Activity) context, Resources.getSystem().getConfiguration().orientation, false);
        }

        @Override
        public FeedbackBean.FeedbackType getFeedbackType() {
            return FeedbackBean.FeedbackType.VENUE;
        }

        @Override
        public long getFeedbackTargetId() {
            return feedbackTargetId;
        }

        @Override
        public String getFeedbackTargetText() {
            return context.getString(R.string.feedback_text);
        }

        static class ViewHolder {
            ImageView button;
            TextView title;
        }

    }

    class VenueInformationBean {
        List<File> venueList;
        int index;
        Integer rating;
        String commentText;

        public VenueInformationBean(List<File> venueList, int index, String commentText, Integer rating) {
            this.venueList = venueList;
            this.index = index;
            this.commentText = commentText;
            this.rating = rating;
        }

    }

    /**
     * {@inheritDoc}
     *
     * This is overridden for the rotation of the app. In order to not lose data when the screen is rotated the venue list,
     * list position and any open feedback form input are saved in a VenueInformationBean here
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // The dialog is dismissed before the activity is torn down, and its comment text (trimmed)
        // and rating are saved so that onCreate can reopen the form with the same input.
        if (feedBackHelper != null && feedBackHelper.getFeedbackDialog().isShowing()) {
            feedBackHelper.getFeedbackDialog().dismiss();
            return new VenueInformationBean(venueList, getListView().getFirstVisiblePosition(),
                    feedBackHelper.commentText.getText().toString().trim(), feedBackHelper.raitingBar.getRate());
        } else {
            // Without an open form both feedback values stay null, which tells onCreate not to
            // reopen the form.
            return new VenueInformationBean(venueList, getListView().getFirstVisiblePosition(), null, null);
        }
    }

    @Override
    public void startPDFViewLocal() {
        // Needs selectedVenue set through setSelectedVenue beforehand; with a null venue,
        // getFileId would throw a NullPointerException.
        Intent intent = new Intent(VenueInformationActivity.this, VenueDetailsActivity.class);
        intent.putExtra("pdf.file.id.intent", selectedVenue.getFileId());
        startActivity(intent);
    }

    @Override
    public void startPDFViewExtern() {
        // Same file id and extra key as startPDFViewLocal, but the file opens in
        // ProgramPDFActivity instead of VenueDetailsActivity.
        Intent intent = new Intent(VenueInformationActivity.this, ProgramPDFActivity.class);
        intent.putExtra("pdf.file.id.intent", selectedVenue.getFileId());
        startActivity(intent);

    }

    public File getSelectedVenue() {
        return selectedVenue;
    }

    public void setSelectedVenue(File selectedVenue) {
        this.selectedVenue = selectedVenue;
    }

    public FeedbackHelper getFeedBackHelper() {
        return feedBackHelper;
    }

    public void setFeedBackHelper(FeedbackHelper feedBackHelper) {
        this.feedBackHelper = feedBackHelper;
    }
}
