package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Search tab: finds sessions by title or number ("Found in Sessions") and papers by title,
 * number or main author ("Found in Papers"). A session opens its presentations, a paper its
 * details; both get the search text as "Searchtext".
 */
public class SearchTab extends AbstractListActivity {

	private static final String TAG = "SearchTab";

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

		searchText = (EditText) findViewById(R.id.search_text);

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
		String text = searchText.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "Please enter a text to search for.", Toast.LENGTH_SHORT).show();
			return;
		}
		new SearchTask().execute(text);
	}

	/**
	 * Shows the results under their headers: sessions and papers as number and title, papers with
	 * their main author.
	 */
	private void showResults(List<Object> items) {
		results = items;
		setListAdapter(new ExhibitorsByNameActivity.SectionAdapter(this, items) {
			@Override
			CharSequence rowText(Object item) {
				if (item instanceof Session) {
					Session session = (Session) item;
					return Html.fromHtml(session.getNumber() + ". " + session.getTitle());
				}
				Presentation presentation = (Presentation) item;
				String author = presentation.getMainAuthor() == null ? ""
						: " <i>(" + presentation.getMainAuthor() + ")</i>";
				return Html.fromHtml(presentation.getNumber() + ". " + presentation.getTitle() + author);
			}
		});
	}

	private class SearchTask extends AsyncTask<String, Void, List<Object>> {

		private String text;

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Object> doInBackground(String... params) {
			text = params[0];
			// An adapter of the task's own, so leaving the screen cannot close it under the query.
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(SearchTab.this);
			congressTableAdapter.open();
			List<Session> sessions;
			List<Presentation> presentations;
			try {
				DatabaseHelper helper = new DatabaseHelper(congressTableAdapter);
				sessions = helper.searchSessions(text);
				presentations = helper.searchPresentations(text);
			} finally {
				congressTableAdapter.close();
			}

			// Each group gets its header only when it found something.
			List<Object> items = new ArrayList<Object>();
			if (!sessions.isEmpty()) {
				items.add(Constants.FOUND_IN_SESSIONS);
				items.addAll(sessions);
			}
			if (!presentations.isEmpty()) {
				items.add(Constants.FOUND_IN_PRESENTATIONS);
				items.addAll(presentations);
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<Object> items) {
			searchedText = text;
			showResults(items);
			removeDialog(PROGRESS_DIALOG);
			if (items.isEmpty()) {
				Toast.makeText(SearchTab.this, "Nothing found for \"" + text + "\".",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static class SearchBean {
		String searchedText;
		List<Object> results;

		SearchBean(String searchedText, List<Object> results) {
			this.searchedText = searchedText;
			this.results = results;
		}
	}
}
