/*
 * Shows every stored note as a list and leads to the note's details screen or to printing all
 * notes. onCreate wires the item click and the "Print all" button and opens a database adapter
 * that only the click handler uses. Each onResume starts GetNotesTask, which reads the notes
 * through an adapter of its own and then publishes them both to noteList and to a new
 * NotesAdapter. The click handler and printAll depend on that load: both hand data to the next
 * screen through ApplicationSingleton rather than through the Intent.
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.PdfType;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Note;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;

import java.util.List;

/**
 * Lists all notes (presentation number, title and the start of the body), reloaded on every
 * resume because NotesDetailsActivity edits and deletes them. A tap opens the note; "Print all"
 * prints the whole list.
 */
public class NotesSelectionActivity extends AbstractListActivity {

	private static final String TAG = "NotesSelectionActivity";

	private CongressDatabaseAdapter congressTableAdapter;

	/**
	 * The notes the list shows, as last loaded.
	 */
	private List<Note> noteList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.notes_selection);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#626261")));
		setTitle("My Notes");

		// For the click handler; closed in onDestroy. The loading task opens its own.
		congressTableAdapter = new CongressDatabaseAdapter(this);
		congressTableAdapter.open();

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Note selectedNote = (Note) getListAdapter().getItem(position);
				Log.d(TAG, "selectedNote=" + selectedNote);

				// NotesDetailsActivity shows and fills in from the selected presentation, so it
				// must be this note's presentation (null when it no longer exists).
				Presentation presentation = new DatabaseHelper(congressTableAdapter)
						.getPresentationByNumber(selectedNote.getPresentationNumber());
				ApplicationSingleton.getInstance().setSelectedNote(selectedNote);
				ApplicationSingleton.getInstance().setSelectedPresentation(presentation);
				ApplicationSingleton.getInstance().setParent(Constants.NOTES_SELECTION);
				startNextActivity();
			}
		});

		View printAll = findViewById(R.id.notes_print_all);
		printAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printAll();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// This runs after onCreate as well, so the first load happens here too; each run shows the
		// progress dialog until onPostExecute removes it.
		new GetNotesTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// This closes only the click handler's adapter; each GetNotesTask closes its own in its
		// finally block.
		congressTableAdapter.close();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void startNextActivity() {
		startActivity(new Intent(this, NotesDetailsActivity.class));
	}

	/**
	 * Hands the loaded notes to the print screen through ApplicationSingleton; it writes them to
	 * print_notes.pdf in the app's files folder.
	 */
	private void printAll() {
		// noteList stays null until the first GetNotesTask has finished, so a tap before then gets
		// this toast too.
		if (noteList == null || noteList.isEmpty()) {
			Toast.makeText(this, "There are no notes to print.", Toast.LENGTH_SHORT).show();
			return;
		}

		// This is the same list object the adapter shows, so the printout matches the notes on
		// screen as of the last load.
		ApplicationSingleton.getInstance().setPdfNoteList(noteList);
		startActivity(PresentationDetailsActivity.printIntent(this, Constants.PRINT_PDF_NOTES_FILE_NAME,
				PdfType.NOTES_LIST));
	}

	private class GetNotesTask extends AsyncTask<Void, Void, List<Note>> {

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<Note> doInBackground(Void... params) {
			// An adapter of the task's own, so leaving the screen cannot close it under the query.
			CongressDatabaseAdapter congressTableAdapter = new CongressDatabaseAdapter(NotesSelectionActivity.this);
			congressTableAdapter.open();
			try {
				return new DatabaseHelper(congressTableAdapter).getNotes();
			} finally {
				congressTableAdapter.close();
			}
		}

		@Override
		protected void onPostExecute(List<Note> result) {
			// Kept for printAll; it is replaced on every resume, together with the adapter below.
			noteList = result;
			setListAdapter(new NotesAdapter(NotesSelectionActivity.this, result));
			removeDialog(PROGRESS_DIALOG);
		}
	}

	private static class NotesAdapter extends BaseAdapter {

		private static final String TAG = "NotesSelectionActivity - NotesAdapter";

		/**
		 * Longest body preview, in characters.
		 */
		private static final int PREVIEW_LENGTH = 100;

		private LayoutInflater inflater;
		private List<Note> notes;

		public NotesAdapter(Context context, List<Note> notes) {
			inflater = LayoutInflater.from(context);
			this.notes = notes;
		}

		@Override
		public int getCount() {
			return notes.size();
		}

		@Override
		public Object getItem(int position) {
			return notes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, not the note's database id; the click handler looks
			// notes up by position as well.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.d(TAG, "getView() position=" + position);

			// The holder caches the two TextViews on each recycled row, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.notes_selection_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.notes_item_title);
				holder.body = (TextView) convertView.findViewById(R.id.notes_item_body);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Note note = notes.get(position);
			// A missing number becomes "", so a note titled "Intro" with no number shows ".
			// Intro", while number "P12" gives "P12. Intro". The text goes through Html.fromHtml,
			// so markup in the title is rendered rather than shown.
			String number = note.getPresentationNumber() == null ? "" : note.getPresentationNumber();
			if (note.getPresentationTitle() != null) {
				holder.title.setText(Html.fromHtml(number + ". " + note.getPresentationTitle()));
			} else {
				holder.title.setText(number);
			}

			// Runs of whitespace, newlines included, collapse to one space before the length
			// check: "first line\n\n  second" becomes "first line second". A 130-character result
			// is cut to its first 100 characters plus "...", which makes 103 in all.
			String body = note.getBody() == null ? "" : note.getBody().replaceAll("\\s+", " ").trim();
			if (body.length() > PREVIEW_LENGTH) {
				body = body.substring(0, PREVIEW_LENGTH) + "...";
			}
			holder.body.setText(body);

			// A fresh rounded background is built on every call, including for recycled rows.
			ShapeDrawable shape = new ShapeDrawable();
			float[] radii = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
			shape.setShape(new RoundRectShape(radii, null, null));
			shape.getPaint().setColor(Color.parseColor("#F2F2F2"));
			shape.setPadding(15, 15, 15, 15);
			convertView.setBackgroundDrawable(shape);

			return convertView;
		}

		static class ViewHolder {
			TextView title;
			TextView body;
		}
	}
}
