/*
 * Downloads congress content from the server in an AsyncTask and writes it into the local SQLite
 * database in two passes on the worker thread. The content pass posts to the data endpoint. In one
 * transaction it replaces sessions, session types, presentations, abstracts, people, sponsors,
 * rooms, exhibitors, categories, relations, file rows with their downloaded files, and the
 * update-request row. The abstracts pass then posts to the dataabstracts endpoint and replaces
 * abstracts and the update-request row in a second transaction. The updateContent and
 * updateAbstracts strings in the LocalData preferences decide which requests and writes happen;
 * both passes share the database adapter, the progress helper read by onProgressUpdate, and the
 * updatingAbstracts flag that changes the header connect sends.
 */
package com.iss.mobile.congress.eci.app2015.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils.InsertHelper;
import android.os.AsyncTask;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.MyHttpClient;
import com.iss.mobile.congress.eci.app2015.R;
import com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.eci.app2015.activities.MainActivity;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.eci.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.eci.app2015.parser.entities.ExhibitorsRelations;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.People;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.eci.app2015.parser.entities.UpdateRequest;
import com.iss.mobile.congress.eci.app2015.parser.entities.UpdateResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.codehaus.jackson.JsonParseException;

/**
 * The Integer params and progress values are never read; progress comes from publishProgress()
 * calls with no arguments, and the bar is computed from the shared progressHelper.
 */
public class FullDownloadContentService extends AsyncTask<Integer, Integer, Void> {

	private static final String TAG = "DownloadContentService";
	/**
	 * Status value compared with file and session statuses: a file with it gets its row written
	 * but no download, and a session with it is only logged.
	 */
	private static final String DELETED_ENTITY = "deleted";
	/**
	 * Threshold compared with AppUtilManager.maxHeapSize() in onPostExecute; a smaller value makes
	 * the app restart instead of moving on.
	 */
	private static int ACCEPTABLE_HEAP_SIZE = 48;

	/**
	 * Host screen used for strings, dialogs, toasts and the next step after the download; it is
	 * called from the worker thread as well as the UI thread.
	 */
	private AbstractListActivity activity;
	/**
	 * Created anew at the start of each pass, so the abstracts pass starts its progress from a
	 * fresh helper; onProgressUpdate reads whichever instance is current.
	 */
	DownloadProgressHelper progressHelper;
	
	/**
	 * Makes connect send contentId 0; it is set just before the abstracts request and nothing in
	 * this class sets it back to false.
	 */
	private boolean updatingAbstracts = false;

	
	/**
	 * Application context captured when the task is constructed; used for preferences, HTTP
	 * clients and the alarm service.
	 */
	Context context = CongressApplication.getAppContext();

	/**
	 * One adapter serves both passes; each pass opens it, runs its own transaction and closes it
	 * in its finally block.
	 */
	CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);

	public FullDownloadContentService( AbstractListActivity activity) {
	
		this.activity = activity;
	}
	/**
	 * Runs the content pass, then, from finally, the abstracts pass, both on the worker thread. A
	 * throw anywhere in the content pass, a failed file download included, skips
	 * setTransactionSuccessful, so endTransaction rolls back every row of that pass, while files
	 * already saved on disk stay.
	 */
	@Override
	protected Void doInBackground(Integer... arg0) {
		Log.d(TAG, "doInBackground");
		// The same suffix helper is used for both endpoints; the abstracts pass computes it again.
		String urlSuffix = AppUtilManager.getUrlSuffixDate(context);

		progressHelper = new DownloadProgressHelper();
		progressHelper.setStepTitle(activity.getString(R.string.ConectingToServer));
		
		try {
			UpdateResponse updateRes = null;
		
			// LocalData holds the pass switches; a missing key reads as "true", so without saved
			// switches both passes run.
			SharedPreferences settings = CongressApplication.getAppContext().getSharedPreferences("LocalData",	 MainActivity.MODE_PRIVATE);
			
			// Logging only; the keys read here are not the ones that decide which pass runs.
			Log.d(TAG, "AbstractsUpdate "+settings.getString("abstractsUpdate", "true") + " ContentUpdate " + settings.getString("contentUpdate", "true"));
			
			// When updateContent is not "true", updateRes stays null, nothing is written and the
			// else-if below does not throw, so the empty transaction just ends and the abstracts
			// pass still runs.
			if( settings.getString("updateContent", "true").equals("true") ) { 
				
				String url = AppUtilManager.URL+"data/"+urlSuffix;
				Log.d(TAG, "/data url :" + url);
				updateRes = connect(url);
			}

			// The transaction begins before the null check so that the endTransaction in finally
			// has a matching begin whenever this point is reached.
			cda.open();
			cda.getDatabase().beginTransaction();
			// Database-internal locking is switched off for the bulk writes and switched back on
			// in finally.
			cda.getDatabase().setLockingEnabled(false);
			Log.d(TAG, "not abstracts cda: " + cda.toString());
	
			if (updateRes != null) {
				
				// The expected row counts are registered with the helper before any write starts;
				// onProgressUpdate turns the helper's state into the bar percentage and title.
				progressHelper.addSteps(updateRes.getSession().size());
				progressHelper.addSteps(updateRes.getAbstract().size());
				progressHelper.addSteps(updateRes.getCategories().size());
				progressHelper.addSteps(updateRes.getExhibitors().size());
				progressHelper.addSteps(updateRes.getFiles().size());
				
				progressHelper.addSteps(updateRes.getPresentation().size());
				progressHelper.addSteps(updateRes.getSessionType().size());
				progressHelper.addSteps(updateRes.getRooms().size());
				progressHelper.addSteps(updateRes.getExhibitorsRelations().size());
				progressHelper.addSteps(updateRes.getPeople().size());
				progressHelper.addSteps(200);
				
				/* UPDATE START */
				progressHelper.setStepTitle(activity.getString(R.string.downloadsession));
				
				// Each large list is set to null on the response once written, so the response no
				// longer holds those objects while later lists are processed.
				List<Session> listSession = updateRes.getSession();
				if (listSession != null)
					updateSession(listSession);
				updateRes.setSession(null);
				
				progressHelper.setStepTitle(activity.getString(R.string.ConectingToServer));
				
				// Session types, sponsors and rooms are written one row at a time through the
				// adapter rather than through an InsertHelper, with one progress tick per row.
				List<SessionType> listSessionType = updateRes.getSessionType();
				if (listSessionType != null) {
					
					for (SessionType sessionType : listSessionType) {
						cda.updateSessionType(sessionType);
						publishProgress();
					}
				}
				
				progressHelper.setStepTitle(activity.getString(R.string.downloadpresentation));
				
				List<Presentation> listPresentation = updateRes.getPresentation();
				if (listPresentation != null)
					updatePresentation(listPresentation);
				updateRes.setPresentation(null);
				
				// publishProgress is called once more here, after the per-row ticks inside
				// updateAbstract.
				List<Abstract> listAbstract = updateRes.getAbstract();
				if (listAbstract != null) {
					updateAbstract(listAbstract);
					publishProgress();
					Log.d(TAG, "Here updated abstracts");
				}
				updateRes.setAbstract(null);
				
				progressHelper.setStepTitle(activity.getString(R.string.download_people));
				
				List<People> listPeople= updateRes.getPeople();
				if (listPeople != null)
					updatePeople(listPeople);
				updateRes.setPeople(null);
				progressHelper.setStepTitle(activity.getString(R.string.downloadsponsors));
				
				List<Sponsor> listSponsor = updateRes.getSponsors();
				if (listSponsor != null) {
					for (Sponsor sponsor : listSponsor) {
						cda.updateSponsor(sponsor);
						publishProgress();
					}
				}
				progressHelper.setStepTitle(activity.getString(R.string.ConectingToServer));
				
				List<Room> listRoom = updateRes.getRooms();
				if (listRoom != null) {
					for (Room room : listRoom) {
						cda.updateRoom(room);
						publishProgress();
					}
					
				}
			
				progressHelper.setStepTitle(activity.getString(R.string.downloadexhibitors));
				
				List<Exhibitor> listExhibitor = updateRes.getExhibitors();
				if (listExhibitor != null) {
					updateExhibitor(listExhibitor);
				}
				updateRes.setExhibitor(null);
				
				
				List<ExhibitorCategory> listExhibitorCategory = updateRes.getCategories();
				if (listExhibitorCategory != null) {
					updateExhibitorCats(listExhibitorCategory);
				}
				updateRes.setCategories(null);
				
				
				List<ExhibitorsRelations> listExhRels = updateRes.getExhibitorsRelations();
				if (listExhRels != null) {
					updateExhibitorRels(listExhRels);
				}
				updateRes.setExhibitorsRelations(null);
				
				progressHelper.setStepTitle(activity.getString(R.string.downloadfiles));
				
				// Each file row is stored first, then its content is fetched unless its status is
				// deleted; a download failure throws out of this loop and rolls back the whole
				// pass.
				List<File> listFiles = updateRes.getFiles();
				if (listFiles != null) {
					for (File file : listFiles) {
						cda.updateFile(file);
						if (!DELETED_ENTITY.equals(file.getStatus())) {
							downloadFile(file);
						}
						publishProgress();
					}
				}

				progressHelper.setStepTitle(activity.getString(R.string.downloadabstracts));
				
				// The reply's update request is stored as one replaced row; it has to be present,
				// since updateRequest reads from it straight away.
				UpdateRequest updateRequest = updateRes.getUpdateRequest();
				updateRequest(updateRequest);
				
				// Writes a fixed congress.title into the default preferences with commit, which
				// blocks until the value is saved.
				SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = defaultPrefs.edit();
				editor.putString("congress.title", "ESHG");
				editor.commit();
				 
				// Only marks the transaction for commit; the commit itself happens at
				// endTransaction in finally, and any throw before this line leaves the pass rolled
				// back.
				cda.getDatabase().setTransactionSuccessful();
				
				SharedPreferences.Editor editor2 = settings.edit();
				// The contentUpdated flag is queued with apply, so its disk write is asynchronous.
				editor2.putString("contentUpdated", "true");
				editor2.apply();
			}
			// A content pass whose reply never arrived fails like any step above.
			else if (settings.getString("updateContent", "true").equals("true"))
				throw new IOException("No content received");

		}
		catch (Throwable th) {
			// Any failure, Errors included, is handled here: the dialog goes, the shared flag is
			// cleared and a toast is posted, yet the task still returns normally and onPostExecute
			// still runs.
			Log.e(TAG, "error : ", th);
			
			// UPDATE_PROGRESS_DIALOG is the progress dialog that onProgressUpdate shows.
			activity.removeDialog(AbstractListActivity.UPDATE_PROGRESS_DIALOG);
			synchronized (AppUtilManager.isUpdating) {
				AppUtilManager.isUpdating = false;
			}
			
			// Toast needs the UI thread, so the worker posts it through runOnUiThread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, "An error occurred during downloading, please try again later.", Toast.LENGTH_LONG).show();
				}
			});
			
		}
		finally {
			// Runs whether the pass committed, failed or was skipped; endTransaction keeps the
			// rows only if setTransactionSuccessful was reached.
			cda.getDatabase().setLockingEnabled(true);
			cda.getMDB().endTransaction();
			cda.close();
			

			SharedPreferences settings = CongressApplication.getAppContext().getSharedPreferences("LocalData",	 MainActivity.MODE_PRIVATE);
			// Because this sits in finally, the abstracts pass starts even after a content failure
			// and its toast; it reopens the adapter and begins its own transaction.
			if( settings.getString("updateAbstracts", "true").equals("true") ) {
				
				doInBackgroundAbstracts();
			}
		}

		Log.d(TAG, "Update Database Finish!");
		
		if (isCancelled()) {
		}
		return null;
	}
	
	
	
	/**
	 * Second pass, called directly on the same worker thread rather than through execute. It
	 * replaces the progress helper, requests the abstracts endpoint with contentId 0 and writes
	 * abstracts plus the update-request row in one transaction; a null reply throws and rolls that
	 * transaction back.
	 */
	protected Void doInBackgroundAbstracts(Integer... arg0) {
		Log.d(TAG, "doInBackground");
		String urlSuffix = AppUtilManager.getUrlSuffixDate(context);

		progressHelper = new DownloadProgressHelper();
		progressHelper.setStepTitle(activity.getString(R.string.ConectingToServer));
		
		try {
			UpdateResponse updateRes = null;
		
			SharedPreferences settings = CongressApplication.getAppContext().getSharedPreferences("LocalData",	 MainActivity.MODE_PRIVATE);
			
			Log.d(TAG, "AbstractsUpdate "+settings.getString("abstractsUpdate", "true") + " ContentUpdate " + settings.getString("contentUpdate", "true"));
			
			String url = AppUtilManager.URL+"dataabstracts/"+urlSuffix;
			
			// Has to be set before connect so that the request carries contentId 0.
			updatingAbstracts = true;
			url = AppUtilManager.URL+"dataabstracts/" +urlSuffix;
			updateRes = connect(url);
			
			cda.open();
			cda.getDatabase().beginTransaction();
			cda.getDatabase().setLockingEnabled(false);
			if (updateRes != null) {
				
				progressHelper.setStepTitle(activity.getString(R.string.downloadabstracts));
				// Only the abstract count is registered, since this pass writes nothing else that
				// ticks progress per row.
				progressHelper.addSteps(updateRes.getAbstract().size());

				List<Abstract> listAbstract = updateRes.getAbstract();
				if (listAbstract != null) {
					updateAbstract(listAbstract);
					publishProgress();
					Log.d(TAG, "Here updated abstracts");
				}
				updateRes.setAbstract(null);
				// Kept in a local because its contentId is saved to LocalData once the transaction
				// is marked successful.
				UpdateRequest updateRequestAbstracts = updateRes.getUpdateRequest();
				updateRequest(updateRequestAbstracts);
				SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = defaultPrefs.edit();
				editor.putString("congress.title", "ESHG");
				editor.commit();
				cda.getDatabase().setTransactionSuccessful();
				
				SharedPreferences.Editor editor2 = settings.edit();
				// connect reads abstractsContentId back only to log it.
				editor2.putString("abstractsContentId", updateRequestAbstracts.getContentId());
				editor2.apply();
				
				Log.d(TAG, "Here abstracts update finished.");
			}
			else
				throw new IOException("No abstracts received");
		}
		catch (Throwable th) {
			// Same failure handling as the content pass; nothing follows it here, so the task ends
			// after the finally block.
			Log.e(TAG, "error : ", th);
			
			activity.removeDialog(AbstractListActivity.UPDATE_PROGRESS_DIALOG); 
			synchronized (AppUtilManager.isUpdating) {
				AppUtilManager.isUpdating = false;
			}
			
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, "An error occurred during downloading, please try again later.", Toast.LENGTH_LONG).show();
				}
			});
			
		}
		finally {
			// Ends the abstracts transaction; its rows are kept only if setTransactionSuccessful
			// ran.
			cda.getDatabase().setLockingEnabled(true);
			cda.getMDB().endTransaction();
			cda.close();
		}

		Log.d(TAG, "Update Database Finish!");
		
		if (isCancelled()) {
		}
		return null;
	}

	/**
	 * Gson maps the whole reply onto UpdateResponse in one call; its own parse errors are
	 * unchecked, and connect catches them as Exception.
	 */
	private static UpdateResponse parseUpdateResponse(Reader reader) throws JsonParseException, IOException {
		Gson gson = new Gson();
		return gson.fromJson(reader, UpdateResponse.class);
	}

	/**
	 * Sends a POST with the contentId, congressId, user-agent and peopleId headers and parses the
	 * JSON reply. It returns null when the reply has no entity, on any Exception and on
	 * OutOfMemoryError. Both passes treat null as a failed download.
	 */
	public UpdateResponse connect(String url) {

		Log.d(TAG, "connect httpget url : " + url);
		MyHttpClient httpclient = new MyHttpClient(context);
		HttpResponse response;
		HttpPost httpPost = new HttpPost(url);

		if( updatingAbstracts ) {
			// abstracts are always requested from contentId 0; the stored one is only logged
			SharedPreferences settings = CongressApplication.getAppContext().getSharedPreferences("LocalData",	 MainActivity.MODE_PRIVATE);
			
			httpPost.addHeader("contentId", "0");
			Log.d(TAG, "contentId "+settings.getString("abstractsContentId", "0"));
		}
		else {
			// For the content pass the header carries the content id that AppUtilManager holds for
			// this app.
			httpPost.addHeader("contentId", AppUtilManager.getContentId(activity.getApplicationContext()));
		}
		
		httpPost.addHeader("congressId", String.valueOf(Constants.CONGRESS_ID)); // sent for both abstracts and data requests
		Log.d(TAG, "httpget congress id " + Constants.CONGRESS_ID);
		
		httpPost.addHeader("user-agent", AppUtilManager.getDeviceHeader(activity).getType());
		Log.d(TAG, "httpget congress id " + AppUtilManager.getDeviceHeader(activity).getType());
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// With no saved profile the header sends peopleId 0.
		long profileId = settings.getLong("MY_PROFILE_ID_PREFERENCE", 0);
		httpPost.addHeader("peopleId", String.valueOf( profileId));
		Log.d(TAG, "httpget peopleid " + String.valueOf(profileId));

		try {
			Log.d(TAG, "httpget : " + httpPost);
			response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			// A reply without an entity falls through to the final return null.
			if (entity != null) {

				InputStream instream = entity.getContent();
				Reader reader = new InputStreamReader(instream);
				// The stream and reader are closed whether parsing succeeds or throws; a parse
				// error then reaches the catch blocks below.
				try {
					return parseUpdateResponse(reader);
				} finally {
					instream.close();
					reader.close();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		}

		return null;
	}

		
	/**
	 * Runs on the UI thread after doInBackground returns, after success and handled failure alike;
	 * it clears both updating flags, then restarts the app or continues.
	 */
	@Override
	protected void onPostExecute(Void result) {
		activity.removeDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
		
		AppUtilManager.setUpdating(false, context);
		synchronized (AppUtilManager.isUpdating) {
			AppUtilManager.isUpdating = false;
		}

		// For example a value of 32 is below 48 and triggers the restart, while 64 goes straight
		// to startNextActivity.
		int heapSize = AppUtilManager.maxHeapSize();
		// with a small heap the app is restarted instead of continuing
		if (heapSize < ACCEPTABLE_HEAP_SIZE) {
			// The restart is an alarm 100 ms ahead firing a PendingIntent that relaunches
			// MainActivity with app_restarted set; the process is then killed so the alarm brings
			// up a fresh one.
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("app_restarted", true);
			int mPendingIntentId = 123456;
			// FLAG_CANCEL_CURRENT cancels any pending intent with the same request code before
			// this one is created.
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			Process.killProcess(Process.myPid());
		}
		else
			activity.startNextActivity();
	}
	
	/**
	 * Runs on the UI thread for each publishProgress call; the values are ignored, the bar reads
	 * the current progressHelper, and any Exception from the dialog calls is swallowed.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
		activity.showDialog(AbstractListActivity.UPDATE_PROGRESS_DIALOG);
		activity.updateProgressDialogBar(progressHelper.getStepPercentage(), progressHelper.getStepTitle());
		
		} catch( Exception e ) {
			
		}
	}

	/**
	 * Fetches one file to AppUtilManager.getFilePath(file). With CONGRESS_ID 7 and a download url
	 * of "id=3", the request goes to URL + "resource?congressId=7&id=3". Any failure, an error
	 * status among them, deletes the partly written file and is rethrown as a plain Exception.
	 */
	public void downloadFile(final File file) throws Exception {

		// output is assigned only after filePath, so the delete in the catch always has a path to
		// remove.
		String filePath = null;
		OutputStream output = null;
		InputStream input = null;
		try {
			String suffix = "?congressId=" + Constants.CONGRESS_ID + "&" + file.getDownloadUrl();

			String downloadUrl = AppUtilManager.URL + "resource" + suffix;
			filePath = AppUtilManager.getFilePath(file);

			Log.d("FullDownloadService", "Downloading file to :" + filePath);

			// The file is created before the request is sent, so a failed request leaves an empty
			// file that the catch deletes.
			output = new FileOutputStream(filePath);

			HttpGet httpGet = new HttpGet();
			MyHttpClient myHttp = new MyHttpClient(context);
			
			URI uri = new URI(downloadUrl);
			
			httpGet.setURI(uri);
			HttpResponse httpResponse = myHttp.execute(httpGet);
			// Any status other than 200 is turned into an exception here, before the body is read.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new IOException("HTTP " + httpResponse.getStatusLine().getStatusCode());

			input = httpResponse.getEntity().getContent();

			// Copies in chunks of at most 1024 bytes; a 2500-byte body might arrive as reads of
			// 1024, 1024 and 452, ending when read returns -1.
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();

		}
		catch (Exception e) {
			// Streams are closed and the partial file deleted before rethrowing; the new Exception
			// carries only a fixed message, and the cause goes to the log.
			Log.e("FullDownloadService", "error saving file : \t" + filePath, e);
			if (output != null) {
				output.close();
				new java.io.File(filePath).delete();
			}
			if (input != null)
				input.close();
			throw new Exception("File not downloaded, abort download");
		}
	}

	/**
	 * Runs on the UI thread before the worker starts; it sets the updating state through
	 * setUpdating and the static isUpdating, and shows the first progress dialog.
	 */
	@Override
	protected void onPreExecute() {
		AppUtilManager.setUpdating(true, context);
		activity.showDialog(AbstractListActivity.PROGRESS_DIALOG);

		synchronized (AppUtilManager.isUpdating) {
			AppUtilManager.isUpdating = true;
		}
	}

	/**
	 * Only setUpdating is reset here; after a cancel AsyncTask does not call onPostExecute, which
	 * is where isUpdating is cleared.
	 */
	@Override
	protected void onCancelled() {
		AppUtilManager.setUpdating(false, activity);

		super.onCancelled();
	}

	/**
	 * Writes each session with INSERT OR REPLACE through a compiled InsertHelper, so a row with
	 * the same _id is overwritten and a new id adds a row. It runs inside the caller's transaction
	 * and ticks progress once per row.
	 */
	public boolean updateSession(List<Session> list) {

		InsertHelper ih = new InsertHelper(cda.getMDB(), "Session");

		// Get the numeric indexes for each of the columns that we're updating
		final int uid = ih.getColumnIndex("_id");
		// getColumnIndex throws IllegalArgumentException for a column the table lacks, so a schema
		// mismatch fails before any row is written.
		final int sessionNumb = ih.getColumnIndex("Number");
		final int sessionTypeIdNumb = ih.getColumnIndex("SessionTypeId");
		final int roomIdNumb = ih.getColumnIndex("RoomId");
		final int title = ih.getColumnIndex("Title");
		final int endTime = ih.getColumnIndex("EndTime");
		final int startTime = ih.getColumnIndex("StartTime");
		final int date = ih.getColumnIndex("Date");
		final int status = ih.getColumnIndex("Status");

		try {

			for (Session obj : list) {

				// prepareForReplace makes the pending row an INSERT OR REPLACE and has to come
				// before each row's binds.
				ih.prepareForReplace();

				// The id is unboxed, so a session without an id throws here and aborts the pass.
				ih.bind(uid, obj.getSessionId().longValue());
				ih.bind(sessionNumb, obj.getNumber());
				ih.bind(title, obj.getTitle());
				ih.bind(sessionTypeIdNumb, obj.getSessionTypeId());
				ih.bind(endTime, obj.getEndTime());
				ih.bind(startTime, obj.getStartTime());
				ih.bind(date, obj.getDate());
				ih.bind(status, obj.getStatus());
				ih.bind(roomIdNumb, obj.getRoomId());
				ih.execute();
				publishProgress();

				// A deleted session is only logged; its row was still replaced above, with that
				// status stored.
				if (DELETED_ENTITY.equals(obj.getStatus()))
					Log.d(TAG, "Session status: " + obj.getStatus());
			}
		}
		finally {
			// Closing releases the compiled statements even when a bind or execute throws.
			ih.close();
		}
		// The result is always true; failures surface only as exceptions.
		return true;

	}
	
	/**
	 * Same replace-by-_id pattern as updateSession, covering the sixteen columns bound for the
	 * People table, with one progress tick per row.
	 */
	public boolean updatePeople(List<People> list) {
		Log.d(TAG, "updatePeople");

		InsertHelper ih = new InsertHelper(cda.getMDB(), "People");

		// Get the numeric indexes for each of the columns that we're updating
		final int _id = ih.getColumnIndex("_id");
		final int firstName = ih.getColumnIndex("firstName");
		final int lastName = ih.getColumnIndex("lastName");
		final int rank = ih.getColumnIndex("rank");
		final int photoId = ih.getColumnIndex("photoId");
		final int details = ih.getColumnIndex("details");
		final int twitter = ih.getColumnIndex("twitter");
		final int facebook = ih.getColumnIndex("facebook");
		final int website = ih.getColumnIndex("website");
		
		final int email = ih.getColumnIndex("email");
		final int phone = ih.getColumnIndex("phone");
		final int status = ih.getColumnIndex("status");
		
		final int linkedIn = ih.getColumnIndex("linkedIn");
		final int blog = ih.getColumnIndex("blog");
		final int company = ih.getColumnIndex("company");
		
		final int type = ih.getColumnIndex("type");

		try {

			for (People obj : list) {

				ih.prepareForReplace();

				ih.bind(_id, obj.getPeopleId());
				ih.bind(firstName, obj.getFirstName());
				ih.bind(lastName, obj.getLastName());
				ih.bind(rank, obj.getRank());
				ih.bind(photoId, obj.getPhotoId());
				
				ih.bind(details, obj.getDetails());
				ih.bind(twitter, obj.getTwitter());
				ih.bind(facebook, obj.getFacebook());
				ih.bind(website, obj.getWebsite());
				
				
				ih.bind(email, obj.getEmail());
				ih.bind(phone, obj.getPhone());
				ih.bind(linkedIn, obj.getLinkedIn());
				ih.bind(blog, obj.getBlog());
				ih.bind(status, obj.getStatus());
				ih.bind(company, obj.getCompany());
				
				ih.bind(type, obj.getType());
				
				
				ih.execute();
				publishProgress();
			}
		}
		finally {
			ih.close();
		}
		return true;
	}
	
	/**
	 * Replaces presentations by _id; both the presentation id and its session id are unboxed, so a
	 * null in either throws and rolls back the pass.
	 */
	public boolean updatePresentation(List<Presentation> list) {

		InsertHelper ih = new InsertHelper(cda.getMDB(), "Presentation");

		// Get the numeric indexes for each of the columns that we're updating
		final int uid = ih.getColumnIndex("_id");
		final int number = ih.getColumnIndex("Number");
		final int mAuthor = ih.getColumnIndex("MainAuthor");
		final int sessId = ih.getColumnIndex("SessionId");
		final int title = ih.getColumnIndex("Title");
		final int status = ih.getColumnIndex("Status");
		final int start = ih.getColumnIndex("StartTime");
		final int end = ih.getColumnIndex("EndTime");

		try {

			for (Presentation obj : list) {

				ih.prepareForReplace();

				ih.bind(uid, obj.getPresentationId().longValue());
				ih.bind(number, obj.getNumber());
				ih.bind(title, obj.getTitle());
				ih.bind(status, obj.getStatus());
				ih.bind(mAuthor, obj.getMainAuthor());
				ih.bind(sessId, obj.getSessionId().longValue());
				ih.bind(start, obj.getStart());
				ih.bind(end, obj.getEnd());
				ih.execute();
				publishProgress();
			}
		}
		finally {
			ih.close();
		}
		return true;
	}

	/**
	 * Replaces abstracts by _id; both passes call it, so an abstract from the data reply is
	 * overwritten by the dataabstracts reply when the ids match. The presentation id is unboxed
	 * and has to be non-null.
	 */
	public boolean updateAbstract(List<Abstract> list) {

		InsertHelper ih = new InsertHelper(cda.getMDB(), "Abstract");

		// Get the numeric indexes for each of the columns that we're updating
		final int uid = ih.getColumnIndex("_id");
		final int body = ih.getColumnIndex("Body");
		final int keys = ih.getColumnIndex("KeyWords");
		final int authorsBlock = ih.getColumnIndex("AuthorsBlock");
		final int presId = ih.getColumnIndex("PresentationId");
		final int presNumber = ih.getColumnIndex("PresentationNumber");
		final int status = ih.getColumnIndex("Status");
		final int title = ih.getColumnIndex("Title");

		try {

			for (Abstract obj : list) {

				ih.prepareForReplace();

				ih.bind(uid, obj.getAbstractId().longValue());
				ih.bind(body, obj.getBody());
				ih.bind(keys, obj.getKeyWords());
				ih.bind(status, obj.getStatus());
				ih.bind(authorsBlock, obj.getAuthorBlock());
				ih.bind(presId, obj.getPresentationId().longValue());
				ih.bind(presNumber, obj.getPresentationNumber());
				ih.bind(title, obj.getTitle());
				ih.execute();
				publishProgress();

			}
		}
		finally {
			ih.close();
		}
		return true;
	}

	/**
	 * Replaces exhibitors by _id, filling the short-title column from the title when no usable
	 * short title is sent.
	 */
	public boolean updateExhibitor(List<Exhibitor> list) {

		InsertHelper ih = new InsertHelper(cda.getMDB(), "Exhibitor");

		// Get the numeric indexes for each of the columns that we're updating
		final int uid = ih.getColumnIndex("_id");
		final int address = ih.getColumnIndex("Address");
		final int catId = ih.getColumnIndex("CategoryId");
		final int desc = ih.getColumnIndex("Description");
		final int shortTitle = ih.getColumnIndex("shor_title");
		final int email = ih.getColumnIndex("Email");
		final int title = ih.getColumnIndex("Title");
		final int url = ih.getColumnIndex("Url");
		final int status = ih.getColumnIndex("Status");
		
		try {

			for (Exhibitor obj : list) {
				ih.prepareForReplace();

				ih.bind(uid, obj.getExhibitorId());
				// With a short title of "  " and a title of "Booth Nine", the trimmed short title
				// is empty, so "Booth Nine" is stored in both columns.
				ih.bind(shortTitle, (obj.getShortTitle()==null||"".equals(obj.getShortTitle().trim())) ? obj.getTitle() : obj.getShortTitle());
				ih.bind(address, obj.getAddress());
				ih.bind(catId, obj.getCategoryId());
				ih.bind(desc, obj.getDescription());
				ih.bind(email, obj.getEmail());
				ih.bind(title, obj.getTitle());
				ih.bind(url, obj.getUrl());
				ih.bind(status, obj.getStatus());

				ih.execute();
				publishProgress();

			}
		}
		finally {
			ih.close();
		}
		return true;
	}

	/**
	 * Replaces exhibitor categories by _id with their name and status, one progress tick per row.
	 */
	public boolean updateExhibitorCats(List<ExhibitorCategory> list) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "ExhibitorCategory");

		// Get the numeric indexes for each of the columns that we're updating
		final int uid = ih.getColumnIndex("_id");
		final int name = ih.getColumnIndex("Name");
		final int status = ih.getColumnIndex("Status");

		try {

			for (ExhibitorCategory obj : list) {

				ih.prepareForReplace();

				ih.bind(uid, obj.getCategoryId());
				ih.bind(name, obj.getName());
				ih.bind(status, obj.getStatus());

				ih.execute();
				publishProgress();

			}
		}
		finally {
			ih.close();
		}
		return true;
	}
	
	/**
	 * Replaces relation rows, keyed by the relation id, that link a category id to an exhibitor
	 * id.
	 */
	public boolean updateExhibitorRels(List<ExhibitorsRelations> list) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "ExhibitorRelations");

		// Get the numeric indexes for each of the columns that we're updating
		final int relid = ih.getColumnIndex("_id");
		final int catid = ih.getColumnIndex("CategoryId");
		final int exhid = ih.getColumnIndex("ExhibitorId");
		final int status = ih.getColumnIndex("Status");

		try {

			for (ExhibitorsRelations obj : list) {

				ih.prepareForReplace();

				ih.bind(relid, obj.getRelationId());
				ih.bind(catid, obj.getCategoryId());
				ih.bind(exhid, obj.getExhibitorId());
				ih.bind(status, obj.getStatus());

				ih.execute();
				publishProgress();

			}
		}
		finally {
			ih.close();
		}
		return true;
	}

	/**
	 * Writes one update-request row by INSERT OR REPLACE on its object id, so a later pass
	 * overwrites the stored row when the ids match. rq has to be non-null, since the log line
	 * before the try reads from it.
	 */
	public boolean updateRequest(UpdateRequest rq) {
		InsertHelper ih = new InsertHelper(cda.getMDB(), "UpdateRequest");

		// Get the numeric indexes for each of the columns that we're updating
		final int _id = ih.getColumnIndex("_id");
		final int contId = ih.getColumnIndex("ContentId");
		final int modDate = ih.getColumnIndex("ModificationDate");
		final int congress = ih.getColumnIndex("Congress");
		// Logs the column indexes first, then the values about to be bound.
		Log.d(TAG, "updatereq id:" + _id +" contid:"+ contId + " modDate"+ modDate +" congress"+ congress);
		Log.d(TAG, "updatereq 2 id:" + rq.getObjectId() +" contid:"+ rq.getContentId() + " modDate"+ rq.getModificationDate() +" congress"+ rq.getCongress());
		try {

				ih.prepareForReplace();

				ih.bind(_id, rq.getObjectId());
				ih.bind(contId, rq.getContentId());
				ih.bind(modDate, rq.getModificationDate());
				ih.bind(congress, rq.getCongress());

				ih.execute();


		}
		finally {
			ih.close();
		}
		return true;
	}
	
}
