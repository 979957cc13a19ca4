/*
 * Lists the session types read from the database with their descriptions, each row filled with the
 * type's own colour, and opens the session list for the tapped type. GetSessionTypeDescriptionTask
 * loads the types off the main thread and hands them to SessionTypeDescriptionAdapter. A tap
 * stores the chosen SessionType in ApplicationSingleton before SessionSelectionActivity starts,
 * and that screen reads it back in its onCreate.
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
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;

import java.util.List;

public class SessionTypeDescriptionActivity extends AbstractListActivity {
	private static final String TAG = "SessionTypeDescriptionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.presentation_select);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#626261")));
		
		new GetSessionTypeDescriptionTask().execute();

		// Set before any adapter exists; the adapter is looked up at click time, and rows appear
		// only once the task has set it.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				SessionType selectedSessionType = 
						(SessionType) ((SessionTypeDescriptionAdapter)getListAdapter()).getItem(position);
				
				Log.d(TAG,"sessionType="+selectedSessionType);
				
				// save the selected session type to Application
				ApplicationSingleton.getInstance().setSelectedSessionType(selectedSessionType);
				// start the next activity
				startNextActivity();
			}
		});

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

	/*
	 * (non-Javadoc)
	 * @see com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity#startNextActivity()
	 */
	@Override
	public void startNextActivity() {
	
		startActivity(new Intent(this, SessionSelectionActivity.class));
		
	}


	private class GetSessionTypeDescriptionTask extends
			AsyncTask<String, Void, List<SessionType>> {
		private static final String TAG = "SessionTypeDescriptionActivity - GetSessionTypeDescriptionTask";

		@Override
		protected void onPreExecute() {
			// PROGRESS_DIALOG must match removeDialog(PROGRESS_DIALOG) in onPostExecute.
			showDialog(PROGRESS_DIALOG);
		}

		/**
		 * Runs on the main thread; a null list gives an adapter with zero rows.
		 */
		protected void onPostExecute(
				List<SessionType> sessionTypeList) {
			
			SessionTypeDescriptionAdapter adapter = 
					new SessionTypeDescriptionAdapter(SessionTypeDescriptionActivity.this,
							sessionTypeList);
			setListAdapter(adapter);
			removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<SessionType> doInBackground(String... params) {

			Long congressId = ApplicationSingleton.getInstance().getSelectedCongress().getId();
			
			// The congress id is only logged; getSessionTypes takes no arguments, so this query is
			// not filtered by congress.
			Log.d(TAG, "doInBackground congressId="+congressId);

			// Reads through an adapter of its own that it closes when done, so leaving the screen
			// cannot close the database under the query.
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(SessionTypeDescriptionActivity.this);
			congressTableAdapter.open();
			try {
				DatabaseHelper ds = new DatabaseHelper(congressTableAdapter);
				return ds.getSessionTypes();
			} finally {
				congressTableAdapter.close();
			}
		}

	}

	private static class SessionTypeDescriptionAdapter extends BaseAdapter {
		private static final String TAG = "SessionTypeDescriptionActivity - SessionTypeDescriptionAdapter";

		private LayoutInflater inflater;

		private List<SessionType> sessionTypeList;

		public SessionTypeDescriptionAdapter(Context c, List<SessionType> sessionTypeList) {
			inflater = LayoutInflater.from(c);
			this.sessionTypeList = sessionTypeList;
		}

		public int getCount() {
			return (sessionTypeList == null) ? 0 : sessionTypeList.size();
		}

		public Object getItem(int position) {

			return (sessionTypeList == null) ? null : sessionTypeList
					.get(position);
		}

		public long getItemId(int position) {

			// The row position doubles as the item id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position + ", convertView="
					+ convertView);
			
			ViewHolder holder;
			if (convertView == null) {

				// Inflated without a parent, so the item root's layout parameters are not resolved
				// against the list.
				convertView = inflater.inflate(
						R.layout.session_type_description_item, null);

				holder = new ViewHolder();
				holder.sessionType = (TextView) convertView.findViewById(R.id.session_type);
				holder.description = (TextView) convertView.findViewById(R.id.description);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Session type data will be filled here
			SessionType sessionType = sessionTypeList.get(position);
			
			Log.d(TAG, "sessionType=" + sessionType);
			
			holder.sessionType.setText(sessionType.getSessionType());
			holder.description.setText(sessionType.getDescription());
			
			// Eight radii, an x and y pair for each of the four corners, round every corner by 5
			// pixels; null inset and inner radii make a filled shape.
			float[] outerRadii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
			ShapeDrawable shapes=new ShapeDrawable();
			shapes.setShape(new RoundRectShape(outerRadii, null, null));
			// A new drawable per call means a recycled row never keeps the previous type's colour;
			// the fallback 0xFFF2F2F2 is opaque #F2F2F2.
			if(sessionType.getColor() != null){
				int rowColor = Color.parseColor(sessionType.getColor());		
				shapes.getPaint().setColor(rowColor);
			}else{
				shapes.getPaint().setColor(0xFFF2F2F2);
			}			
			// Once set as background, the drawable's padding becomes the row's padding, 10 pixels
			// on each side.
			shapes.setPadding(10, 10, 10, 10);
			convertView.setBackgroundDrawable(shapes);
				
			return convertView;

		}



		static class ViewHolder {
			TextView sessionType;
			TextView description;
		}
	}

}
