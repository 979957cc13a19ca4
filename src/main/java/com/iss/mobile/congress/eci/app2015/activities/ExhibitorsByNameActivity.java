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
import com.iss.mobile.congress.eci.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the exhibitors by short title, under a header for each first letter. A tap opens the
 * exhibitor's details.
 */
public class ExhibitorsByNameActivity extends AbstractListActivity {

	private static final String TAG = "ExhibitorsByNameActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.exhibitors_by_name);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = getListAdapter().getItem(position);
				Log.d(TAG, "selected=" + item);
				if (item instanceof Exhibitor) {
					// ExhibitorDetailsActivity reads it at once.
					ApplicationSingleton.getInstance().setSelectedExhibitor((Exhibitor) item);
					startNextActivity();
				}
			}
		});

		new GetExhibitorsTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void startNextActivity() {
		startActivity(new Intent(this, ExhibitorDetailsActivity.class));
	}

	/**
	 * The header for a short title: its first letter or digit in upper case, else "#".
	 */
	private static String headerOf(String name) {
		if (name != null && name.length() > 0 && Character.isLetterOrDigit(name.charAt(0))) {
			return name.substring(0, 1).toUpperCase(Locale.ENGLISH);
		}
		return "#";
	}

	/**
	 * Loads the exhibitors, sorted by short title, and puts a header before the first exhibitor
	 * of each letter.
	 */
	private class GetExhibitorsTask extends AsyncTask<Void, Void, List<Object>> {

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			List<Object> items = new ArrayList<Object>();
			String currentHeader = null;
			// An adapter of the task's own, so leaving the screen cannot close it under the query.
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(ExhibitorsByNameActivity.this);
			congressTableAdapter.open();
			try {
				for (Exhibitor exhibitor : new DatabaseHelper(congressTableAdapter).getExhibitors()) {
					String header = headerOf(exhibitor.getShortTitle());
					if (!header.equals(currentHeader)) {
						items.add(header);
						currentHeader = header;
					}
					items.add(exhibitor);
				}
			} finally {
				congressTableAdapter.close();
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<Object> items) {
			setListAdapter(new SectionAdapter(ExhibitorsByNameActivity.this, items) {
				@Override
				CharSequence rowText(Object item) {
					return ((Exhibitor) item).getShortTitle();
				}
			});
			removeDialog(PROGRESS_DIALOG);
		}
	}

	/**
	 * One-line rows (news_item) under section headers drawn like ParticipantsActivity's letter
	 * headers (exhibitor_by_name_title, red and rounded). The Strings in the list are the headers,
	 * which cannot be selected; rowText gives the text of every other item. SearchTab uses it too.
	 */
	abstract static class SectionAdapter extends BaseAdapter {

		private static final int TYPE_ROW = 0;
		private static final int TYPE_HEADER = 1;

		private LayoutInflater inflater;
		private List<Object> items;

		SectionAdapter(Context context, List<Object> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		/**
		 * The text of the row for an item that is not a header.
		 */
		abstract CharSequence rowText(Object item);

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position) instanceof String ? TYPE_HEADER : TYPE_ROW;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) == TYPE_ROW;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = items.get(position);

			if (getItemViewType(position) == TYPE_HEADER) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.exhibitor_by_name_title, parent, false);
				}
				TextView header = (TextView) convertView.findViewById(R.id.exhibitorNameHeader);
				header.setText((String) item);

				ShapeDrawable sd = new ShapeDrawable();
				float radius = AppUtilManager.dpToPxFloat(5);
				float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius };
				sd.setShape(new RoundRectShape(radii, null, null));
				sd.getPaint().setColor(Color.parseColor("#D1050C"));
				sd.setPadding(12, 12, 12, 12);
				header.setBackgroundDrawable(sd);
				return convertView;
			}

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.news_title_item);
			text.setText(rowText(item));

			ShapeDrawable shape = new ShapeDrawable();
			float[] radii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
			shape.setShape(new RoundRectShape(radii, null, null));
			shape.getPaint().setColor(Color.parseColor("#F2F2F2"));
			shape.setPadding(15, 15, 15, 15);
			convertView.setBackgroundDrawable(shape);
			return convertView;
		}
	}
}
