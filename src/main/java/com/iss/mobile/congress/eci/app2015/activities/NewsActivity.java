/*
 * Lists news entries, held as File entities, loaded from the congress database on a background
 * task. The loaded list and the first visible row are handed across configuration changes with
 * onRetainNonConfigurationInstance, so a rotated screen reuses them instead of querying again.
 * Tapping a row's title stores that entry in ApplicationSingleton and opens NewsDetailsActivity.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;

import java.util.List;

public class NewsActivity extends AbstractListActivity {
    private static final String TAG = "NewsActivity";

    /**
     * Only reached through its getter and setter; the tap path stores the selection in
     * ApplicationSingleton instead.
     */
    private File selectedNews = null;

    /**
     * Last list given to setupNewsList; it is what gets retained on a configuration change.
     */
    List<File> newsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Up is shown in the action bar; onOptionsItemSelected turns it into Back.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));

        // Left empty: taps are handled by the listener each row's title view receives in the
        // adapter.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Non-null only when a previous instance of this activity handed over its data across a
        // configuration change.
        NewsActivity.NewsBean data = (NewsActivity.NewsBean) getLastNonConfigurationInstance();

        if (data != null) {

            getListView().setAdapter(null);

            if (data.newsList != null) {
                this.setupNewsList(data.newsList);
                // Returns to the first row that was visible when the data was retained.
                getListView().setSelection(data.index);

            }
        }
        if (data == null || data.newsList == null) {

            // Runs when no list was retained: the first creation of the activity, or a
            // configuration change before the first load finished.
            new GetNewsTask().execute();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        Intent intent = new Intent(NewsActivity.this, NewsDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * A null list is allowed; the adapter then reports zero rows.
     */
    public void setupNewsList(List<File> newsList) {
        this.newsList = newsList;

        setListAdapter(new NewsSelectionAdapter(NewsActivity.this, newsList));
    }

    /**
     * Hands the list and first visible row to the next instance; comment text and rating are not
     * used here.
     */
    public Object onRetainNonConfigurationInstance() {
        return new NewsBean(this.newsList,
                getListView().getFirstVisiblePosition(), null, null);
    }

    private class GetNewsTask extends
            AsyncTask<Void, Void, List<File>> {

        @Override
        protected void onPreExecute() {
            NewsActivity.this.showDialog(PROGRESS_DIALOG);
        }

        @Override
        protected List<File> doInBackground(Void... params) {

            // Runs off the main thread, through an adapter of its own that it closes when done, so
            // leaving the screen cannot close the database under the query.
            CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(NewsActivity.this);
            // The finally block closes the adapter on both success and exception.
            congressTableAdapter.open();
            try {
                DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);
                return helper.getNews();
            } finally {
                congressTableAdapter.close();
            }
        }

        @Override
        protected void onPostExecute(List<File> newsList) {
            NewsActivity.this.setupNewsList(newsList);

            // Removed only after the adapter is set, so the progress dialog covers the whole load.
            NewsActivity.this.removeDialog(PROGRESS_DIALOG);
        }
    }

    /**
     * Carries state from one instance to the next; commentText is always null from
     * onRetainNonConfigurationInstance.
     */
    class NewsBean {
        List<File> newsList;

        int index;

        String commentText;

        /**
         * rating is accepted but not stored.
         */
        public NewsBean(List<File> newsList, int index,
                        String commentText, Integer rating) {

            this.newsList = newsList;
            this.index = index;
            this.commentText = commentText;
        }
    }

    static class NewsSelectionAdapter extends BaseAdapter {
        private static final String TAG = "NewsINformation Activity - News Selection Activity";

        LayoutInflater inflater;

        List<File> fileList;

        private Context context;

        public NewsSelectionAdapter(Context context,
                                    List<File> fileList) {

            inflater = LayoutInflater.from(context);

            this.fileList = fileList;

            this.context = context;
        }

        @Override
        public int getCount() {
            return (this.fileList == null) ? 0 : this.fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return (this.fileList == null) ? null : this.fileList
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the entry's file id, or -1 when the list or that entry is null.
            return (this.fileList == null || this.fileList
                    .get(position) == null) ? -1 : this.fileList.get(
                    position).getFileId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView() position=" + position + ", convertView=" + convertView);

            String data = this.fileList.get(position).getDisplayTitle();

            NewsSelectionAdapter.ViewHolder holder;

            // Recycled rows reuse the holder kept as their tag instead of looking the view up
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.news_item, null);
                holder = new NewsSelectionAdapter.ViewHolder();
                holder.newsItem = (TextView) convertView.findViewById(
                        R.id.news_title_item);
                convertView.setTag(holder);
            } else {
                holder = (NewsSelectionAdapter.ViewHolder) convertView.getTag();

            }

            if (holder.newsItem != null) {
                // Set on every call because position is captured, so a recycled row opens its
                // current entry, not the one it showed before.
                holder.newsItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The inflater's context is the one passed to the constructor, here the
                        // activity.
                        Context context = inflater.getContext();

                        ApplicationSingleton.getInstance()
                                .setSelectedNews(fileList.get(position));

                        Intent intent = new Intent(context, NewsDetailsActivity.class);

                        context.startActivity(intent);
                    }
                });
            }
            File file = this.fileList.get(position);
            Log.d(TAG, "exhibitor=" + file);

            holder.newsItem.setText(data);
            ShapeDrawable rectShapeDrawable = new ShapeDrawable();

            // Eight values give x and y radii for the four corners, each 5 px.
            float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};

            rectShapeDrawable.setShape(new RoundRectShape(outerR, null, null));

            rectShapeDrawable.getPaint().setColor(Color.parseColor("#F2F2F2"));
            rectShapeDrawable.setPadding(15, 15, 15, 15);

            // A new rounded background with 15 px padding is built for every row.
            convertView.setBackgroundDrawable(rectShapeDrawable);
            return convertView;
        }

        static class ViewHolder {
            TextView newsItem;
        }
    }

    public File getSelectedNews() {
        return selectedNews;
    }

    public void setSelectedNews(File selectedNews) {
        this.selectedNews = selectedNews;
    }

}
