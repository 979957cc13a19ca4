package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;

import java.util.Collections;
import java.util.List;

/**
 * <p>
 * This Activity retrieves a list of presentations that belong to a specific
 * session. A presentation item shows number and title, main author, and
 * room with start-end time.
 * 
 * Clicking on a presentation will start a PresentationDetailsActivity for the given
 * presentation.
 * 
 * 
 */
public class PresentationSelectionActivity extends AbstractListActivity {

	/**
	 * TAG string for logging.
	 */
	private static final String TAG = "PresentationSelectionActivity";

	/**
	 * Class implements ListView adapter for presentation items.
	 * 
	 * 
	 */
	private static class PresentationSelectionAdapter extends BaseAdapter {

		/**
		 * TAG string for logging.
		 */
		private static final String TAG = "PresentationSelectionActivity - PresentationSelectionAdapter";

		/**
		 * LayoutInflater used to return and set Views of presentation item
		 */
		private LayoutInflater inflater;

		/**
		 * List of Presentations that are used to fill the ListView.
		 */
		private List<Presentation> presentationList;

		/**
		 * Instantiates a new presentation selection list adapter.
		 * 
		 * @param context
		 *            the context
		 * @param presentationList
		 *            the presentation list
		 */
		public PresentationSelectionAdapter(Context context,
				List<Presentation> presentationList) {
			inflater = LayoutInflater.from(context);

			this.presentationList = presentationList;

			// Sorts the given list in place, so the activity's presentationList shares this order.
			// Presentation must be Comparable.
			Collections.sort(presentationList);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		public int getCount() {
			// A null list shows as an empty list.
			return (presentationList == null) ? 0 : presentationList.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		public Object getItem(int position) {
			return (presentationList == null) ? null : presentationList
					.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// Returns -1 when the list or the entry is null.
			return (presentationList == null || presentationList.get(position) == null) ? -1
					: presentationList.get(position).getPresentationId();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView="
					+ convertView);

			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.presentation_select_item, null);

				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.presentation_select_item_title);

				viewHolder.room = (TextView) convertView
						.findViewById(R.id.presentation_select_item_room);

				viewHolder.author = (TextView) convertView
						.findViewById(R.id.presentation_select_item_author);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Opens and closes a database connection for every row bound, to look up the room
			// name.
			CongressDatabaseAdapter cda = new CongressDatabaseAdapter(CongressApplication
					.getAppContext());
			cda.open();
			DatabaseHelper roomHelper = new DatabaseHelper(cda);
			
			Presentation presentation = presentationList.get(position);
			
			Log.d(TAG, "presentation="+presentation);
			
			Room currentItemRoom = roomHelper.getRoom(presentation
					.getRoomId().toString());
			
			Log.d(TAG, "room="+currentItemRoom);
			
			cda.close();

			viewHolder.title.setText(Html.fromHtml(presentation.getNumber()+". "+presentation.getTitle()));

			viewHolder.author.setText(
					presentation.getMainAuthor());

			// Times are shown only when both start and end are non-empty, cut to their first five
			// characters. For example, "09:30:00" shows as "09:30".
			if (!"".equals(presentation.getStart())
					&& !"".equals(presentation.getEnd())) {
				viewHolder.room.setText(
						currentItemRoom.getRoom() + " "
								+ presentation.getStart().substring(0, 5)
								+ " - "
								+ presentation.getEnd().substring(0, 5)
								+ " ");
			} else {
				viewHolder.room.setText(
						currentItemRoom.getRoom() + " ");
			}

			if (presentation.getColor() != null) {
				// Color.parseColor throws IllegalArgumentException for strings it cannot parse,
				// such as a value without a leading '#'.
				int colorNumber = Color.parseColor(presentation.getColor());
				Log.d(TAG, "Color for colorBox set!");
				View colorBox = convertView.findViewById(R.id.color_box);

				if (colorBox != null) {
					colorBox.setBackgroundColor(colorNumber);
				}
			}

			return convertView;
		}

		/**
		 * Class contains view reference to children of the item's root view.
		 * 
		 * 
		 */
		static class ViewHolder {

			/** TextView for author of presentation. */
			TextView author;
			
			/** TextView for room of presentation. */
			TextView room;

			/** TextView for title of presentation. */
			TextView title;
		}

	}

	/**
	 * List of Presentations that should be attached to ListView.
	 */
	List<Presentation> presentationList;

	/**
	 * Contains the state of the ListView. 
	 */
	Parcelable state;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");

		Session selectedSession = ApplicationSingleton.getInstance()
				.getSelectedSession();

		if (selectedSession != null) {
			setTitle(Html.fromHtml(selectedSession.getTitle()));
		}

		setContentView(R.layout.presentation_select);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));

		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Presentation selectedPresentation = (Presentation) ((PresentationSelectionAdapter) getListAdapter())
								.getItem(position);

						Log.d(TAG, "selectedPresentation="
								+ selectedPresentation);

						ApplicationSingleton.getInstance()
								.setSelectedPresentation(selectedPresentation);

						startNextActivity();

					}

				});

		// After a configuration change, the already loaded list and its first visible row are
		// reused instead of querying again.
		PresentationBean bean = (PresentationBean) getLastNonConfigurationInstance();
		if (bean != null) {
			getListView().setAdapter(null);
			if (bean.presentationList != null) {
				setupPresentations(bean.presentationList);
				getListView().setSelection(bean.index);
			}
		}
		if (bean == null || bean.presentationList == null) {
			// Also runs after a configuration change that came before the first load finished.
			// selectedSession is dereferenced here, so this path needs a selected session. The
			// task ignores its argument and reads the session from ApplicationSingleton again.
			new GetPresentationsTask()
					.execute(selectedSession.getId().toString());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.ListActivity#onDestroy()
	 */
	protected void onDestroy() {

		super.onDestroy();

		Log.d(TAG, "onDestroy");
	}

	
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		// Saves the scroll state so that returning from the details screen keeps the list
		// position.
		state = getListView().onSaveInstanceState();
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// Restores only once an adapter is set; before the load finishes there is nothing to
		// scroll.
		if(getListAdapter() != null)
		{
			if(state != null && getListView() != null)
			{
				getListView().onRestoreInstanceState(state);
			}
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The first visible position becomes the selection restored in onCreate.
		return new PresentationBean(presentationList,
				getListView().getFirstVisiblePosition());
	}

	class PresentationBean {

		public PresentationBean(List<Presentation> presentationList, int index) {
			this.presentationList = presentationList;
			this.index = index;

			// list is still null while the loading task is running
			if (presentationList != null) {
				Collections.sort(presentationList);
			}
		}

		List<Presentation> presentationList;
		int index;
	}

	private class GetPresentationsTask extends
			AsyncTask<String, Void, List<Presentation>> {

		private static final String TAG = "PresentationSelectionActivity - GetPresentationsTask";

		@Override
		protected void onPreExecute() {
			// PROGRESS_DIALOG stays up until onPostExecute removes it.
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onPostExecute(List<Presentation> result) {
			// Runs on the UI thread, so setting the list adapter here is allowed.
			setupPresentations(result);
			removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Presentation> doInBackground(String... args) {

			Long sessionId = ApplicationSingleton.getInstance()
					.getSelectedSession().getId();

			Log.d(TAG, "doInBackground sessionId=" + sessionId);

			// Reads through an adapter of its own that it closes when done, so leaving the screen
			// cannot close the database under the query.
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(PresentationSelectionActivity.this);
			congressTableAdapter.open();
			try {
				DatabaseHelper dbHelper = new DatabaseHelper(congressTableAdapter);

				return dbHelper.getPresentationsBySessions(sessionId.toString());
			} finally {
				congressTableAdapter.close();
			}
		}

	}

	/**
	 * 
	 * Sets the up presentations.
	 * 
	 * @param result
	 *            the result
	 */
	public void setupPresentations(List<Presentation> result) {

		// Kept so onRetainNonConfigurationInstance can hand the list to the next instance.
		this.presentationList = result;

		setListAdapter(new PresentationSelectionAdapter(
				PresentationSelectionActivity.this, result));
	}

	

	

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity#startNextActivity
	 * ()
	 */
	@Override
	public void startNextActivity() {
		Log.d(TAG, "startNextActivity Presentation Details");
		Intent i = new Intent(
				PresentationSelectionActivity.this,
				PresentationDetailsActivity.class);
		
		// Forwards the "Searchtext" extra this activity was started with, if any, to the details
		// screen.
		if(getIntent().getExtras() != null)
		{
			if(getIntent().getExtras().getString("Searchtext") != null)
			{
				i.putExtra("Searchtext", getIntent().getExtras().getString("Searchtext"));
			}
		}
		
		startActivity(i);
	}
}
