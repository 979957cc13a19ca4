/*
 * Lists the conference sessions of one day, taken from the shared static currentDate, and lets the
 * user step a day back or forward or open a session. onResume formats that date and reloads the
 * list through GetSessionsTask only when the adapter holds a different day. It also reattaches the
 * button and item listeners. The task queries the database off the UI thread, and its
 * onPostExecute installs a SessionSelectionAdapter tagged with the date, scrolling to the running
 * or next session when whatsOn is set and the day is today. The adapter groups consecutive rows by
 * identical time slot and, within a slot, by session type to choose header layouts and row
 * backgrounds.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NowTab extends AbstractListActivity {

	private static final String TAG = "NowTab";
	/**
	 * Shared by every instance and by subclasses. Each onCreate takes it from the "currentDate"
	 * extra, or sets it to the current time when there is none. The prev/next buttons change it
	 * and pass it on as that extra.
	 */
	public static Calendar currentDate = null;

	/**
	 * Created, opened and closed inside GetSessionsTask.doInBackground for a single query.
	 */
	private CongressDatabaseAdapter congressTableAdapter;
	/**
	 * The label shown on screen and also the key the sessions are queried by; onResume matches it
	 * against the adapter's date to decide whether to reload.
	 */
	private String currentDateString = null;
	/**
	 * When true, a list for today scrolls to the current session.
	 */
	private Boolean whatsOn = true;
	private boolean tabBar = false;
	/**
	 * List scroll position, saved in onPause and onConfigurationChanged and put back when the same
	 * day's list is kept.
	 */
	Parcelable state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("NowTab", "onCreate");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			setContentView(R.layout.session_by_day);
			whatsOn = (Boolean) extra.get("whatsOn");
		} else
			setContentView(R.layout.session_by_day);
		// The prev/next buttons (and ProgramTab) pass the day to show as "currentDate"; without it
		// the screen starts on today.
		Object passedDate = extra != null ? extra.get("currentDate") : null;
		if (passedDate instanceof Calendar) {
			currentDate = (Calendar) passedDate;
		} else {
			currentDate = Calendar.getInstance();
		}

		// extra.get gives null when there are extras but no "whatsOn" key, so this restores the
		// default.
		if (whatsOn == null) {
			whatsOn = true;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	protected void onStop() {
		Log.d("NowTab", "onStop");
		super.onStop();
		// Finishing on every stop closes this screen whenever another covers it, such as the next
		// day's instance, so it is not kept on the back stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("NowTab", "onDestroy");
	}

	protected void onPause() {
		super.onPause();
		Log.d("NowTab", "onPause");
		state = getListView().onSaveInstanceState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("NowTab", "onConfigChanged");
		// setContentView below replaces the list view, so the scroll state is saved first and
		// restored afterwards.
		state = getListView().onSaveInstanceState();
		if (tabBar && AppUtilManager.isTablet(this)) {
			setContentView(R.layout.session_by_day);

			NavigationBar navBar = (NavigationBar) findViewById(R.id.navBar);
			navBar.setVisibility(View.GONE);
			TextView title = (TextView) findViewById(R.id.nowTitle);
			title.setVisibility(View.GONE);
		} else {
			setContentView(R.layout.session_by_day);
		}
		if (getListAdapter() != null) {
			getListView().onRestoreInstanceState(state);
		}
		// Called directly because the new views have no day label or listeners yet.
		onResume();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("NowTab", "onResume");
		TabBar.selectedTab = 1;

		Log.d("NOWTAB", "onResume date " + currentDate.toString());
		Log.d("NOWTAB", "onresume calendar " + Calendar.getInstance());
		// The buttons may have moved currentDate, so the label and query key are recomputed on
		// each resume.
		currentDateString = Constants.formFormat.format(currentDate.getTime());

		Log.d("NOWTAB", "onResume date string  " + currentDateString);

		TextView day = (TextView) findViewById(R.id.conferenceDay);
		if (day != null) {
			day.setText(currentDateString);
			day.setGravity(Gravity.CENTER);
		}
		if (getListAdapter() != null) {
			Log.d("NOWTAB", currentDateString + " "
					+ ((SessionSelectionAdapter) getListAdapter()).date);
		}

		// Reuse the current list if it already shows this day, otherwise reload it
		if (getListAdapter() != null
				&& currentDateString
						.equals(((SessionSelectionAdapter) getListAdapter()).date)) {
			getListView().onRestoreInstanceState(state);
		} else {
			Log.d("recompute", "list for day: " + currentDateString);
			// Runs off the UI thread; the list keeps any previous adapter until onPostExecute
			// replaces it.
			new GetSessionsTask().execute(currentDateString);
		}

		ImageButton byDayPrevBtn = (ImageButton) findViewById(R.id.prevDay);
		byDayPrevBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentActivity lets a subclass reopen its own class instead of NowTab.
				Intent intent = new Intent(getApplicationContext(),
						getCurrentActivity());
				// Moves the shared static Calendar itself one day back (day 12 becomes day 11)
				// before passing it as the extra.
				currentDate.add(Calendar.DATE, -1);
				intent.putExtra("currentDate", currentDate);
				startActivity(intent);
			}
		});

		ImageButton byDayNextBtn = (ImageButton) findViewById(R.id.nextDay);
		byDayNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						getCurrentActivity());
				currentDate.add(Calendar.DATE, 1);
				intent.putExtra("currentDate", currentDate);
				startActivity(intent);
			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row, header or not, is one session, so the position indexes the adapter's
				// list directly.
				Session selectedSession = (Session) ((SessionSelectionAdapter) getListAdapter())
						.getItem(position);
				Log.d(TAG, "selectedSession=" + selectedSession);
				// The chosen session is handed over through the ApplicationSingleton rather than
				// the intent.
				ApplicationSingleton.getInstance().setSelectedSession(
						selectedSession);
				startNextActivity();
			}

		});

	}

	@Override
	public void startNextActivity() {
		startActivity(new Intent(this, PresentationSelectionActivity.class));
	}

	public static Calendar getCurrentDate() {
		return currentDate;
	}

	public static void setCurrentDate(Calendar currentDate) {
		NowTab.currentDate = currentDate;
	}

	/**
	 * Target class for the prev/next intents; subclasses override it.
	 */
	public Class getCurrentActivity() {
		return NowTab.class;
	}

	/**
	 * Holds one day's sessions with the date string they were loaded for. A null list behaves as
	 * empty in getCount, and getItemId returns -1 for it or for a null entry.
	 */
	private static class SessionSelectionAdapter extends BaseAdapter {
		private final static String TAG = "NowTab - SessionSelectionAdapter";
		private LayoutInflater inflater;
		private List<Session> sessionList;
		public String date;

		public SessionSelectionAdapter(Context context,
				List<Session> sessionList, String date) {
			this.inflater = LayoutInflater.from(context);
			this.sessionList = sessionList;
			this.date = date;
		}

		@Override
		public int getCount() {
			return sessionList == null ? 0 : sessionList.size();
		}

		@Override
		public Object getItem(int position) {
			return sessionList == null ? null : sessionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (sessionList == null || sessionList.get(position) == null) ? -1
					: sessionList.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView="
					+ convertView);

			// newGroup picks the time-header layout; newType and lastType mark the first and last
			// rows of a run of one session type within a time slot.
			boolean newType = isNewType(position);
			boolean lastType = isLastType(position);
			boolean newGroup = isNewGroup(position);
			if (newGroup) {
				// convertView is always replaced by a freshly inflated row, since the layout
				// depends on whether the row starts a time slot.
				convertView = inflater.inflate(
						R.layout.session_by_day_item_time, null);
			} else {
				convertView = inflater.inflate(R.layout.session_select_item,
						null);
			}
			ViewHolder holder = new ViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.session_select_item_time_block);
			holder.title = (TextView) convertView
					.findViewById(R.id.session_select_item_title);
			holder.room = (TextView) convertView
					.findViewById(R.id.session_select_item_room);
			holder.type = (TextView) convertView
					.findViewById(R.id.session_select_item_type);

			if (newType) {
				holder.type.setVisibility(View.VISIBLE);
			} else {
				holder.type.setVisibility(View.GONE);
			}
			convertView.setTag(holder);

			// A short-lived connection per row looks up the room by the session's room id and is
			// closed before the views are filled.
			CongressDatabaseAdapter cda = new CongressDatabaseAdapter(
					CongressApplication.getAppContext());
			cda.open();

			DatabaseHelper dbHelper = new DatabaseHelper(cda);
			Session s = sessionList.get(position);
			Log.d(TAG, "session=" + s);
			Room r = dbHelper.getRoom(s.getRoomId().toString());
			Log.d(TAG, "room=" + r);
			cda.close();

			if (holder.time != null)
				holder.time.setText(s.getStartTime().substring(0, 5) + " - "
						+ s.getEndTime().substring(0, 5));

			if (holder.type != null)
				holder.type.setText(s.getSessionType());
			// Html.fromHtml renders any markup in the title, which is prefixed with the session
			// number.
			holder.title.setText(Html.fromHtml(s.getNumber() + ". "
					+ s.getTitle()));
			holder.room.setText(r.getRoom());

			// A null or unparseable colour leaves it fully transparent.
			int color = Color.TRANSPARENT;
			try {
				color = Color.parseColor(s.getColor());
			} catch (Exception e) {
			}
			View colorBox = convertView.findViewById(R.id.color_box);
			if (colorBox != null) {
				colorBox.setBackgroundColor(color);
			}

			View itemLayout = convertView
					.findViewById(R.id.session_select_item_layout);
			View line = convertView.findViewById(R.id.line_separator);
			if (line != null) {
				line.setVisibility(View.VISIBLE);
			}
			View divider = convertView.findViewById(R.id.divider);
			if (itemLayout != null) {
				// For one slot with types 1, 1, 2: row 0 gets shape_item_first, row 1 ends its run
				// and gets shape_item_last without a separator line, and row 2 is both first and
				// last and gets shape_item_rounded. A row in the middle of a run keeps the
				// layout's default background.
				if (newType && !lastType) {
					itemLayout.setBackgroundResource(R.drawable.shape_item_first);
					// The divider marks a type change inside a slot; a row that starts a slot
					// already has the time header and gets none.
					if (!newGroup && divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
				}
				if (!newType && lastType) {
					itemLayout.setBackgroundResource(R.drawable.shape_item_last);
					if (line != null) {
						line.setVisibility(View.GONE);
					}
				}
				if (newType && lastType) {
					itemLayout
							.setBackgroundResource(R.drawable.shape_item_rounded);
					if (line != null) {
						line.setVisibility(View.GONE);
					}
					if (!newGroup && divider != null) {
						divider.setVisibility(View.VISIBLE);
					}
				}
			}

			return convertView;
		}

		static class ViewHolder {
			TextView time;
			TextView title;
			TextView room;
			TextView type;
		}

		/**
		 * Position 0 always starts a slot; otherwise a row joins the previous one only when date,
		 * start and end time are all non-null and equal, e.g. two 09:00-10:00 rows on the same
		 * date.
		 */
		private boolean isNewGroup(int position) {
			boolean newGroup = true;
			if (position != 0) {
				Session s = sessionList.get(position);
				String date = s.getDate(), start_time = s.getStartTime(), end_time = s
						.getEndTime();

				s = sessionList.get(position - 1);
				String date_prev = s.getDate(), start_time_prev = s
						.getStartTime(), end_time_prev = s.getEndTime();

				if (date != null && date_prev != null && date.equals(date_prev)
						&& start_time != null && start_time_prev != null
						&& start_time.equals(start_time_prev)
						&& end_time != null && end_time_prev != null
						&& end_time.equals(end_time_prev)) {
					newGroup = false;
				}

			}
			return newGroup;
		}

		/**
		 * The last position always ends a group.
		 */
		private boolean isLastGroup(int position) {
			// Same test as isNewGroup, made against the next row instead of the previous one.
			boolean isLast = true;
			if (position != sessionList.size() - 1) {
				Session s = sessionList.get(position);
				String date = s.getDate(), start_time = s.getStartTime(), end_time = s
						.getEndTime();

				s = sessionList.get(position + 1);
				String date_next = s.getDate(), start_time_next = s
						.getStartTime(), end_time_next = s.getEndTime();

				if (date != null && date_next != null && date.equals(date_next)
						&& start_time != null && start_time_next != null
						&& start_time.equals(start_time_next)
						&& end_time != null && end_time_next != null
						&& end_time.equals(end_time_next)) {
					isLast = false;
				}

			}
			return isLast;
		}

		/**
		 * A run of one type starts at position 0, at a new time slot, or where the type id differs
		 * from the previous row's or either id is null.
		 */
		private boolean isNewType(int position) {
			boolean isNewType = true;
			if (position != 0 && !isNewGroup(position)) {
				Session s = sessionList.get(position);
				String type_id = s.getSessionTypeId();

				s = sessionList.get(position - 1);
				String type_id_prev = s.getSessionTypeId();

				if (type_id != null
						&& type_id_prev != null
						&& type_id.equals(type_id_prev)) {
					isNewType = false;
				}
			}
			return isNewType;
		}

		/**
		 * Mirror of isNewType: a run ends at the last position, at the end of a time slot, or
		 * where the next row's type id differs or either id is null.
		 */
		private boolean isLastType(int position) {
			boolean isLastType = true;
			if (position != sessionList.size() - 1 && !isLastGroup(position)) {
				Session s = sessionList.get(position);
				String type_id = s.getSessionTypeId();

				s = sessionList.get(position + 1);
				String type_id_next = s.getSessionTypeId();

				if (type_id != null
						&& type_id_next != null
						&& type_id.equals(type_id_next)
						) {
					isLastType = false;
				}

			}

			return isLastType;
		}

	}

	/**
	 * Loads one day's sessions for the selected congress while PROGRESS_DIALOG is shown.
	 */
	private class GetSessionsTask extends
			AsyncTask<String, Void, List<Session>> {
		private final static String TAG = "NowTab - GetSessionsTask";
		/**
		 * The queried date string, kept so onPostExecute can tag the adapter with it.
		 */
		private String date;

		@Override
		protected void onPreExecute() {
			// Paired with removeDialog(PROGRESS_DIALOG) in onPostExecute.
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Session> doInBackground(String... args) {
			Long congressId = ApplicationSingleton.getInstance()
					.getSelectedCongress().getId();
			Log.d(TAG, "doInBackground congressId=" + congressId);
			date = args[0];
			List<Session> sessions = null;
			try {
				Thread.sleep(1000);
				congressTableAdapter = new CongressDatabaseAdapter(
						CongressApplication.getAppContext());
				congressTableAdapter.open();
				DatabaseHelper dbHelper = new DatabaseHelper(
						congressTableAdapter);
				sessions = dbHelper.getSessionsByCongressAndDate(
						congressId.toString(), args[0]);
			} catch (InterruptedException e) {
				// After an interrupt, sessions stays null and the adapter shows an empty list.
				e.printStackTrace();
			} finally {
				// Closed in finally so the connection is released even when the wait is
				// interrupted.
				congressTableAdapter.close();
			}
			return sessions;
		}

		@Override
		protected void onPostExecute(List<Session> result) {
			setListAdapter(new SessionSelectionAdapter(NowTab.this, result, date));
			// Only the day of the month of currentDate is compared with today's.
			if (whatsOn)

				if (NowTab.currentDate.getTime().getDate() == Calendar
						.getInstance().getTime().getDate()) {
					if (result != null) {
						// Scroll to the running session, or else to the next one to start
						boolean found = false;
						// Formatting currentDate and parsing it back leaves only the fields of
						// formatterTime, the format the session times are parsed with, so the
						// comparisons below see the same fields.
						String currentTimeString = Constants.formatterTime
								.format(NowTab.currentDate.getTime());
						int i = 0;
						int presentPos = 0;
						try {
							Date currentTime = Constants.formatterTime
									.parse(currentTimeString);
							// The first running session wins, else the first to start later; at
							// 10:15 with rows 09:00-10:00 and 10:30-11:00 the choice is position
							// 1. With neither, position stays 0.
							for (i = 0; i < result.size(); i++) {
								Session session = result.get(i);
								Date sessionStart = Constants.formatterTime
										.parse(session.getStartTime());
								Date sessionEnd = Constants.formatterTime
										.parse(session.getEndTime());
								if ((sessionStart.before(currentTime) || sessionStart
										.equals(currentTime))
										&& (sessionEnd.after(currentTime) || sessionEnd
												.equals(currentTime))) {

									found = true;
									presentPos = i;
									break;
								}

								if (!found && sessionStart.after(currentTime)) {
									presentPos = i;
									break;
								}
							}

						} catch (ParseException e) {
						}
						setSelection(presentPos);
					}
				}
			// Runs whether or not the list was scrolled, closing the dialog opened in
			// onPreExecute.
			removeDialog(PROGRESS_DIALOG);
		}
	}
}
