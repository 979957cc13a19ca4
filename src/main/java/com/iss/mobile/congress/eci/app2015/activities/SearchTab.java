package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Search tab: finds sessions by title or number ("Found in Sessions") and papers by title,
 * number or main author ("Found in Papers"). A session opens its presentations, a paper its
 * details; both get the search text as "Searchtext".
 */
public class SearchTab extends AbstractListActivity {

	private static final String TAG = "SearchTab";

	private CongressDatabaseAdapter congressTableAdapter;

	private EditText searchText;

	/**
	 * The text of the search whose results the list shows; handed on as "Searchtext".
	 */
	private String searchedText;

	/**
	 * Header strings, Sessions and Presentations in list order.
	 */
	private List<Object> results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// Must come before setContentView, like the other tab screens.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_tab);

		// Closed in onDestroy; the search task reads through it.
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();

		searchText = (EditText) findViewById(R.id.search_text);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});

		View searchBtn = findViewById(R.id.search_button);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = getListAdapter().getItem(position);
				Log.d(TAG, "selected=" + item);
				if (item instanceof Session) {
					ApplicationSingleton.getInstance().setSelectedSession((Session) item);
					openWithSearchText(PresentationSelectionActivity.class);
				} else if (item instanceof Presentation) {
					ApplicationSingleton.getInstance().setSelectedPresentation((Presentation) item);
					startNextActivity();
				}
			}
		});

		// After a configuration change the last results are shown again without a new query.
		SearchBean bean = (SearchBean) getLastNonConfigurationInstance();
		if (bean != null && bean.results != null) {
			searchedText = bean.searchedText;
			showResults(bean.results);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		congressTableAdapter.close();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return new SearchBean(searchedText, results);
	}

	/**
	 * Opens the details of the selected paper.
	 */
	@Override
	public void startNextActivity() {
		openWithSearchText(PresentationDetailsActivity.class);
	}

	private void openWithSearchText(Class<?> activity) {
		Intent intent = new Intent(this, activity);
		intent.putExtra("Searchtext", searchedText);
		startActivity(intent);
	}

	/**
	 * Searches for the trimmed text of the field; an empty text searches nothing.
	 */
	private void search() {
		String text = searchText.getText() == null ? "" : searchText.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "Please enter a text to search for.", Toast.LENGTH_SHORT).show();
			return;
		}

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
		new SearchTask().execute(text);
	}

	private void showResults(List<Object> items) {
		results = items;
		setListAdapter(new SearchAdapter(this, items));
	}

	private class SearchTask extends AsyncTask<String, Void, List<Object>> {

		private String text;

		@Override
		protected void onPreExecute() {
			showDialog(0);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			text = params[0];
			DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);
			List<Session> sessions = helper.searchSessions(text);
			List<Presentation> presentations = helper.searchPresentations(text);

			// Each group gets its header only when it found something.
			List<Object> items = new ArrayList<Object>();
			if (sessions != null && !sessions.isEmpty()) {
				items.add(Constants.FOUND_IN_SESSIONS);
				items.addAll(sessions);
			}
			if (presentations != null && !presentations.isEmpty()) {
				items.add(Constants.FOUND_IN_PRESENTATIONS);
				items.addAll(presentations);
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<Object> items) {
			searchedText = text;
			showResults(items);
			removeDialog(0);
			if (items.isEmpty()) {
				Toast.makeText(SearchTab.this, "Nothing found for \"" + text + "\".",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class SearchBean {
		String searchedText;
		List<Object> results;

		SearchBean(String searchedText, List<Object> results) {
			this.searchedText = searchedText;
			this.results = results;
		}
	}

	/**
	 * Section headers (Strings) from exhibitor_by_name_title, sessions and papers as one-line
	 * news_item rows. View types: Constants.TYPE_PRESENTATION, Constants.TYPE_SESSION and a
	 * header type.
	 */
	private static class SearchAdapter extends BaseAdapter {

		private static final int TYPE_HEADER = 2;

		private LayoutInflater inflater;
		private List<Object> items;

		SearchAdapter(Context context, List<Object> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			Object item = items.get(position);
			if (item instanceof Session) {
				return Constants.TYPE_SESSION;
			} else if (item instanceof Presentation) {
				return Constants.TYPE_PRESENTATION;
			}
			return TYPE_HEADER;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) != TYPE_HEADER;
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
			if (item instanceof Session) {
				Session session = (Session) item;
				text.setText(Html.fromHtml(session.getNumber() + ". " + session.getTitle()));
			} else {
				Presentation presentation = (Presentation) item;
				String author = presentation.getMainAuthor() == null ? ""
						: " <i>(" + presentation.getMainAuthor() + ")</i>";
				text.setText(Html.fromHtml(presentation.getNumber() + ". " + presentation.getTitle()
						+ author));
			}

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
