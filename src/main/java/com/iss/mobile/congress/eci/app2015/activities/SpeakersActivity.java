/*
 * Lists the speakers held in the local database and opens a contact screen for the tapped one.
 * GetSpeakearsTask opens the database off the UI thread, reads speakers through DatabaseHelper and
 * hands the list to SpeakersAdapter in onPostExecute while a progress dialog is up. A row click
 * stores the chosen People in ApplicationSingleton before starting SpeakerContactActivity. Rows
 * are colored by speaker type, with the same split used on the profile screen.
 */
package com.iss.mobile.congress.eci.app2015.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.iss.mobile.congress.eci.app2015.ApplicationSingleton;
import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.DatabaseHelper;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;
import com.iss.mobile.congress.eci.app2015.util.ImagesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpeakersActivity extends AbstractListActivity {
	private static final String TAG = SpeakersActivity.class.getSimpleName();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speakers);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#626261")));

		// The adapter is set only when the task finishes, in onPostExecute.
		new GetSpeakearsTask().execute();

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes straight into the adapter's list, since item ids are the
				// positions themselves.
				People selectedPeople = (People) ((SpeakersAdapter) getListAdapter())
						.getItem(position);
				// Stored before startNextActivity, so the singleton already holds this speaker
				// when the next screen starts.
				ApplicationSingleton.getInstance().setSelectedSpeaker(
						selectedPeople);
				startNextActivity();
			}
		});
	}

	/**
	 * Shows PROGRESS_DIALOG while loading and removes it once the adapter is set on the UI thread.
	 */
	private class GetSpeakearsTask extends
			AsyncTask<String, Void, List<People>> {
		/**
		 * Created and opened on each run of doInBackground and closed in its finally block.
		 */
		private CongressDatabaseAdapter congressTableAdapter;
		private static final String TAG = "SpeakersActivity - GetSpeakearsTask";

		@Override
		protected void onPreExecute() {
			showDialog(PROGRESS_DIALOG);
		}

		@Override
		protected void onPostExecute(List<People> speakersList) {
			setListAdapter(new SpeakersAdapter(SpeakersActivity.this,
					speakersList));
			removeDialog(PROGRESS_DIALOG);
		}

		@Override
		protected List<People> doInBackground(String... params) {

			Log.d(TAG, "speakers doInBackground");

			congressTableAdapter = new CongressDatabaseAdapter(
					CongressApplication.getAppContext());
			// Opened outside the try, so the close in finally runs only after open has returned.
			congressTableAdapter.open();

			try {
				Thread.sleep(100);

				DatabaseHelper helper = new DatabaseHelper(
						congressTableAdapter);
				return helper.getSpeakers();
			} catch (Exception e) {
				// Any exception from the sleep or the query gives an empty list, so onPostExecute
				// still builds an adapter and dismisses the dialog.
				return new ArrayList<People>();
			} finally {
				congressTableAdapter.close();
			}
		}
	}

	/**
	 * One row per People in list order. Being static, it holds no reference to the activity beyond
	 * the Context passed in.
	 */
	private static class SpeakersAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<People> speakersList;
		private static final String TAG = "SpeakersActivity - "
				+ SpeakersAdapter.class.getSimpleName();

		public SpeakersAdapter(Context context, List<People> speakersList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.speakersList = speakersList;
		}

		public int getCount() {
			return speakersList.size();
		}

		public Object getItem(int position) {
			return speakersList == null ? null : speakersList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			Log.d(TAG, "Getting view for Speaker at position=" + position);
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				// attachToRoot is false because ListView adds the row itself.
				convertView = inflater.inflate(R.layout.list_item_speaker,
						parent, false);

				// Creates a ViewHolder and stores references to the children
				// views.
				holder = new ViewHolder();
				holder.photo = (ImageView) convertView
						.findViewById(R.id.speaker_photo);
				holder.rank = (TextView) convertView
						.findViewById(R.id.speaker_rank);
				holder.title = (TextView) convertView
						.findViewById(R.id.speaker_name);
				holder.container = convertView
						.findViewById(R.id.speaker_info_container);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				holder = (ViewHolder) convertView.getTag();
			}

			People people = speakersList.get(position);

			// A photo id of zero or less means no photo; the row then gets a transparent image, so
			// a recycled row does not keep the previous speaker's picture.
			if (people.getPhotoId() > 0) {
				ImagesUtils.imageViewFromFile(holder.photo,
						people.getPhotoId());
			} else {
				holder.photo.setImageResource(android.R.color.transparent);
			}

			holder.rank.setText(people.getRank());
			holder.title.setText(people.getFirstName() + " "
					+ people.getLastName());

			People.PeopleType peopleType = People.PeopleType
					.type(people.getType());
			// Both branches set colors and background because a recycled row may still carry the
			// other type's styling.
			switch (peopleType) {
			case TOP_SPEAKER:
				holder.title.setTextColor(Color.parseColor("#FFFFFF"));
				holder.rank.setTextColor(Color.parseColor("#FFFFFF"));
				holder.container.setBackgroundResource(R.drawable.bg_rounded_speakers);
				break;
			default:
				holder.title.setTextColor(Color.parseColor("#000000"));
				holder.rank.setTextColor(Color.parseColor("#000000"));
				holder.container.setBackgroundResource(R.drawable.shape_item_rounded);
				break;

			}
			return convertView;
		}

		/**
		 * Decodes an image file into a Bitmap off the UI thread and sets it on the given ImageView
		 * only if decoding produced one.
		 */
		private class FromFileToImageView extends
				AsyncTask<File, Void, Bitmap> {
			private ImageView view;

			public FromFileToImageView(ImageView view) {
				this.view = view;
			}

			@Override
			protected Bitmap doInBackground(File... params) {
				Bitmap myBitmap = null;

				File file = params[0];

				try {
					Log.d(TAG,
							"Getting photo from file "
									+ AppUtilManager.getFilePath(file));

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = false;
					// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and
					// dithering softens the reduced color depth.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inDither = true;
					// decodeFile returns null when the file cannot be decoded, and onPostExecute
					// then leaves the view unchanged.
					myBitmap = BitmapFactory.decodeFile(AppUtilManager
							.getFilePath(file), opts);

				} catch (IOException e) {
					Log.e(TAG, "Error loading image", e);
				}
				return myBitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					view.setImageBitmap(result);
				}
			}

		}

		/**
		 * Cached child views of one row, stored as the row's tag when it is first inflated.
		 */
		static class ViewHolder {

			ImageView photo;
			View container;
			TextView rank;
			TextView title;
		}
	}

	/**
	 * The speaker to show is already in ApplicationSingleton, put there by the item click
	 * listener.
	 */
	@Override
	public void startNextActivity() {

		startActivity(new Intent(this, SpeakerContactActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

}
