/*
 * Lists the sessions of the selected congress and session type, grouped into blocks that share a
 * date and time, and opens the presentation list for the tapped session. onCreate reads the
 * session type that the previous screen stored in ApplicationSingleton and starts GetSessionsTask.
 * That task queries the database off the main thread and hands the result to
 * SessionSelectionAdapter in onPostExecute. A tap stores the chosen session back in
 * ApplicationSingleton before PresentationSelectionActivity starts. The list's scroll position is
 * kept in the state field across onPause, onResume and configuration changes.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;

import java.text.ParseException;
import java.util.List;

public class SessionSelectionActivity extends AbstractListActivity {
	private static final String TAG = "SessionSelectionActivity";

	/**
	 * Scroll position saved by onPause and onConfigurationChanged and put back in onResume; it
	 * stays null until the first save.
	 */
	Parcelable state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(TAG, "onCreate");
		
		// get the selected session type from application singleton
		SessionType selectedSessionType = ApplicationSingleton.getInstance().getSelectedSessionType();
		Log.d(TAG, "selectedSessionType=" + selectedSessionType);

		// Show the Up button in the action bar.
		setTitle(selectedSessionType.getSessionType());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#626261")));

		setContentView(R.layout.session_select);

		// Loading starts after setContentView, so onPostExecute has a list to give the adapter to;
		// until then the list has no adapter, which the restore steps check for.
		new GetSessionsTask().execute();

	}

	/**
	 * Every menu item, not only the Up button, acts as Back and is reported as handled.
	 */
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
	protected void onPause() {
		super.onPause();

		Log.d(TAG, "onPause");
		// save state of list
		state = getListView().onSaveInstanceState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.d(TAG, "onConfigChanged");
		// save state of list
		state = getListView().onSaveInstanceState();
		
		// Re-inflating the layout replaces the list's views, so the saved scroll position is put
		// back and onResume is called to attach the item click listener again.
		setContentView(R.layout.session_select);
		if (getListAdapter() != null)
			getListView().onRestoreInstanceState(state);		
		onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");
		// restore state of list
		if (getListAdapter() != null)
			getListView().onRestoreInstanceState(state);

		// Set on every resume and replacing the previous listener, so the list current after a
		// configuration change gets it too.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Session selectedSession = (Session) ((SessionSelectionAdapter) getListAdapter())
						.getItem(position);

				Log.d(TAG, "selectedSession=" + selectedSession);

				// save the selected session to application singleton
				ApplicationSingleton.getInstance().setSelectedSession(selectedSession);

				// start the next activity
				startNextActivity();
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity#
	 * startNextActivity()
	 */
	@Override
	public void startNextActivity() {

		startActivity(new Intent(this, PresentationSelectionActivity.class));

	}

	private class GetSessionsTask extends AsyncTask<Void, Void, List<Session>> {
		private static final String TAG = "SessionSelectionActivity - GetSessionsTask";

		@Override
		protected void onPreExecute() {
			// PROGRESS_DIALOG must match removeDialog(PROGRESS_DIALOG) in onPostExecute.
			showDialog(PROGRESS_DIALOG);
		}

		/**
		 * Runs on the main thread; a null or empty result still yields an adapter, with zero rows.
		 */
		protected void onPostExecute(List<Session> sessionList) {
			Log.d(TAG, "onPostExecute");
			SessionSelectionAdapter adapter = new SessionSelectionAdapter(
					SessionSelectionActivity.this, sessionList);
			setListAdapter(adapter);
			removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Session> doInBackground(Void... arg0) {

			// The congress chosen earlier and the session type read in onCreate together select
			// the sessions.
			Long congressId = ApplicationSingleton.getInstance()
					.getSelectedCongress().getId();
			String typeId = ApplicationSingleton.getInstance().getSelectedSessionType().getTypeId();
			
			Log.d(TAG, "doInBackground congressId=" + congressId +", typeId="+typeId);

			// Reads through an adapter of its own that it closes when done, so leaving the screen
			// cannot close the database under the query.
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(SessionSelectionActivity.this);
			congressTableAdapter.open();
			try {
				DatabaseHelper ds = new DatabaseHelper(
						congressTableAdapter);
				// The adapter's grouping compares each session only with its neighbours, so
				// sessions of one time block share a header only if the query returns them next to
				// each other.
				return ds
						.getSessionsByCongressAndSessionTypes(congressId.toString(),typeId);
			} finally {
				congressTableAdapter.close();
			}
		}
	}

	/**
	 * Turns the flat session list into rows grouped by time block. A row whose date, start or end
	 * time differs from the previous row starts a group and gets the layout with a time header.
	 * Within a group, consecutive sessions of the same type form a run whose first and last rows
	 * get shaped backgrounds.
	 */
	private static class SessionSelectionAdapter extends BaseAdapter {
		private static final String TAG = "SessionSelectionActivity - SessionSelectionAdapter";

		private static final int VIEW_TYPE_GROUP_START = 0;
		private static final int VIEW_TYPE_GROUP_ELEMENT = 1;

		/**
		 * Two row layouts; ListView recycles a view only into a row of the same type, which
		 * getView relies on when it reuses convertView without checking its layout.
		 */
		private static final int VIEW_TYPE_COUNT = 2;

		private LayoutInflater inflater;

		private List<Session> sessionList;

		public SessionSelectionAdapter(Context c, List<Session> sessionList) {
			inflater = LayoutInflater.from(c);
			this.sessionList = sessionList;
		}

		public int getCount() {
			return sessionList == null ? 0 : sessionList.size();
		}

		public Object getItem(int position) {

			return sessionList == null ? null : sessionList.get(position);
		}

		public long getItemId(int position) {

			// Returns the session's database id, or -1 for a missing list or a null entry.
			return (sessionList != null && sessionList.get(position) != null) ? sessionList
					.get(position).getId() : -1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView="
					+ convertView);

			// Computed once per row; these group and type boundaries drive both the layout choice
			// and the background shape below.
			boolean isNewGroup = isNewGroup(position);
			boolean isNewType = isNewType(position);
			boolean isLastType = isLastType(position);

			ViewHolder holder;
			Session s = sessionList.get(position);
			Log.d(TAG, "Session: " + s);

			// The room is looked up for each drawn row through a short-lived adapter on the
			// application context, opened and closed around the one query on the main thread.
			CongressDatabaseAdapter cda = new CongressDatabaseAdapter(
					CongressApplication.getAppContext());
			cda.open();
			DatabaseHelper ds = new DatabaseHelper(cda);
			Room r = ds.getRoom(s.getRoomId().toString());
			Log.d(TAG, "room=" + r);
			cda.close();

			if (convertView == null) {

				int viewItemType;
				// Same rule as getItemViewType, and position 0 also counts as new in isNewGroup,
				// so the two choices always agree.
				if (position == 0)
					viewItemType = VIEW_TYPE_GROUP_START;
				else if (isNewGroup)
					viewItemType = VIEW_TYPE_GROUP_START;
				else
					viewItemType = VIEW_TYPE_GROUP_ELEMENT;

				if (viewItemType == VIEW_TYPE_GROUP_START)
					convertView = inflater.inflate(
							R.layout.session_select_item_time, parent, false);
				else
					convertView = inflater.inflate(R.layout.session_select_item,
							parent, false);

				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.session_select_item_title);
				holder.room = (TextView) convertView
						.findViewById(R.id.session_select_item_room);
				// This stays null when the inflated layout has no time block view; the check below
				// then skips the time text.
				holder.sessionTimeBlock = (TextView) convertView
						.findViewById(R.id.session_select_item_time_block);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Number and title go through Html.fromHtml, so markup or entities in the title are
			// rendered, not shown as text.
			holder.title.setText(Html.fromHtml(s.getNumber()+". "+s.getTitle()));
			holder.room.setText(r.getRoom() + " ");
			// Example: start "09:30:00" and end "11:00:00" become "<date>, 09:30 - 11:00", with
			// the date reparsed from Constants.wsFormat into the format without year. If parsing
			// fails, the trace is printed and the text starts with ", ". Both times need at least
			// five characters for substring.
			if (holder.sessionTimeBlock != null) {
				
				String parsedDate = "";

				try {
					parsedDate = Constants.formFormatWOYEAR.format(Constants.wsFormat
							.parse(s.getDate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}				
				
				String startTime = s.getStartTime();
				String endTime = s.getEndTime();

				holder.sessionTimeBlock.setText(parsedDate +", "+ startTime.substring(0, 5) + " - "
						+ endTime.substring(0, 5));
			}
			// Only rows whose layout has a color_box view are painted; Color.parseColor expects
			// forms such as #RRGGBB.
			if (s.getColor() != null) {
				int c = Color.parseColor(s.getColor());
				View view = convertView.findViewById(R.id.color_box);
				if (view != null) {
					view.setBackgroundColor(c);
				}
			}

			View itemLayout = convertView
					.findViewById(R.id.session_select_item_layout);
			View lineSeparator = convertView.findViewById(R.id.line_separator);
			// Reset to visible first, because a recycled row may have had it hidden as the last of
			// a run.
			if (lineSeparator != null) {
				lineSeparator.setVisibility(View.VISIBLE);
			}
			View divider = convertView.findViewById(R.id.divider);
			// Example, three sessions in one time block with types X, X, Y. Row 0 is new type and
			// not last, so shape_item_first. Row 1 continues X and the next type differs, so
			// shape_item_last with no separator. Row 2 is new type and last, so
			// shape_item_rounded, and its divider shows because it does not start a group.
			if (itemLayout != null) {
				if (isNewType && !isLastType) {
					itemLayout.setBackgroundResource(R.drawable.shape_item_first);
					// The divider is made visible only for a type change inside a time block, not
					// at a group start.
					if (!isNewGroup && divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
				}

				if (!isNewType && isLastType) {
					itemLayout.setBackgroundResource(R.drawable.shape_item_last);
					if (lineSeparator != null) {
						lineSeparator.setVisibility(View.GONE);
					}
				}

				if (isNewType && isLastType) {
					itemLayout.setBackgroundResource(R.drawable.shape_item_rounded);
					if (lineSeparator != null) {
						lineSeparator.setVisibility(View.GONE);
					}
					if (!isNewGroup && divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
				}

				// A row in the middle of a run gets the layout's square background back, which a
				// recycled first or last row would otherwise keep.
				if (!isNewType && !isLastType) {
					itemLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
				}

				// Hides the divider on rows that continue a run, undoing a visible divider left on
				// a recycled view.
				if (!isNewType && !isNewGroup && divider != null) {
					divider.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {

			return VIEW_TYPE_COUNT;
		}

		/**
		 * Must match the layout choice in getView, since this type decides which recycled view
		 * getView receives.
		 */
		public int getItemViewType(int position) {
			int viewItemType;
			if (position == 0)
				viewItemType = VIEW_TYPE_GROUP_START;
			else {
				boolean isNewGroup = isNewGroup(position);
				if (isNewGroup) {
					viewItemType = VIEW_TYPE_GROUP_START;
				} else {
					viewItemType = VIEW_TYPE_GROUP_ELEMENT;
				}

				Log.d(TAG, "getItemViewType position=" + position + ", viewType="
						+ viewItemType);
			}

			return (viewItemType);
		}

		/**
		 * Same group only when date, start and end are all non-null and equal to the previous
		 * session's; any null counts as a new group, and position 0 always does.
		 */
		private boolean isNewGroup(int position) {
			boolean result = true;
			if (position != 0) {

				Session session,
				sessionPrev;
				session = sessionList.get(position);
				String date = session.getDate();
				String startTime = session.getStartTime();
				String endTime = session.getEndTime();
				sessionPrev = sessionList.get(position - 1);
				String datePrev = sessionPrev.getDate();
				String startTimePrev = sessionPrev.getStartTime();
				String endTimePrev = sessionPrev.getEndTime();
				if (date != null && datePrev != null
						&& date.equals(datePrev)) {
					if (startTime != null && startTimePrev != null
							&& startTime.equals(startTimePrev)) {
						if (endTime != null && endTimePrev != null
								&& endTime.equals(endTimePrev)) {
							result = false;
						}

					}
				}
			}
			return result;
		}

		/**
		 * Mirror of isNewGroup against the next session; the last position always ends a group.
		 */
		private boolean isLastGroup(int position) {
			boolean result = true;
			if (position != sessionList.size() - 1) {

				Session session,
				sessionNext;
				session = sessionList.get(position);
				String date = session.getDate();
				String startTime = session.getStartTime();
				String endTime = session.getEndTime();
				sessionNext = sessionList.get(position + 1);
				String dateNext = sessionNext.getDate();
				String startTimeNext = sessionNext.getStartTime();
				String endTimeNext = sessionNext.getEndTime();

				if (date != null && dateNext != null && date.equals(dateNext)) {
					if (startTime != null && startTimeNext != null
							&& startTime.equals(startTimeNext)) {
						if (endTime != null && endTimeNext != null
								&& endTime.equals(endTimeNext)) {
							result = false;
						}

					}
				}
			}
			return result;
		}

		/**
		 * A type run starts at position 0, at any group start, or where the type id differs from
		 * the previous one or either id is null.
		 */
		private boolean isNewType(int position) {
			boolean result = true;
			if (position != 0 && isNewGroup(position) == false) {

				Session session,
				sessionPrev;
				session = sessionList.get(position);
				String sessionTypeId = session.getSessionTypeId();
				sessionPrev = sessionList.get(position - 1);
				String sessionPrevTypeId = sessionPrev.getSessionTypeId();

				if (sessionTypeId != null && sessionPrevTypeId != null
						&& sessionTypeId.equals(sessionPrevTypeId)) {
					result = false;
				}

			}
			return result;
		}

		/**
		 * Mirror of isNewType: a run ends at the last position, at a group end, or where the next
		 * type id differs or is null.
		 */
		private boolean isLastType(int position) {
			boolean result = true;
			if (position != sessionList.size() - 1 && isLastGroup(position) == false) {

				Session session,
				sessionNext;
				session = sessionList.get(position);
				String sessionTypeId = session.getSessionTypeId();
				sessionNext = sessionList.get(position + 1);
				String sessionNextTypeId = sessionNext.getSessionTypeId();

				if (sessionTypeId != null && sessionNextTypeId != null
						&& sessionTypeId.equals(sessionNextTypeId)) {
					result = false;
				}

			}
			return result;
		}

		/**
		 * Caches the row's views so reused rows skip findViewById; sessionTimeBlock is null for
		 * rows without a time header.
		 */
		static class ViewHolder {
			TextView title;
			TextView room;
			TextView sessionTimeBlock;
		}
	}

}
