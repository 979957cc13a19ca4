/*
 * Runs one task per update page. doInBackground posts to a page URL, parses the JSON reply with
 * Gson into an UpdateResponse, and writes each non-null entity list to the database while holding
 * the lock on the adapter that all tasks share. The task for the page equal to the shared pages
 * value also saves the UpdateRequest. onPreExecute and onPostExecute run on the UI thread, so the
 * static counter rises as tasks start and falls as they finish. Every page task should be executed
 * before the first one completes, because a zero count in between moves on early.
 */
package com.iss.mobile.congress.eci.app2015.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.iss.mobile.congress.eci.app2015.CongressApplication;
import com.iss.mobile.congress.eci.app2015.Constants;
import com.iss.mobile.congress.eci.app2015.MyHttpClient;
import com.iss.mobile.congress.eci.app2015.activities.AbstractListActivity;
import com.iss.mobile.congress.eci.app2015.activities.StartScreenActivity;
import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Exhibitor;
import com.iss.mobile.congress.eci.app2015.parser.entities.ExhibitorCategory;
import com.iss.mobile.congress.eci.app2015.parser.entities.File;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.eci.app2015.parser.entities.UpdateRequest;
import com.iss.mobile.congress.eci.app2015.parser.entities.UpdateResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

/**
 * Downloads one update page per task and writes its contents to the database. A static counter
 * tracks running tasks, and the task that brings it back to zero closes DOWNLOAD_PROGRESS and starts the
 * next activity.
 */
public class PageDownloadContentService extends AsyncTask<Integer, Integer, Boolean> {
	private static final String TAG = "PageDownloadContentService";

	// Number of page downloads still running; the last one to finish moves on
	private static Long counter = 0L;

	/**
	 * Static, so every task uses the same application context and the same adapter instance; the
	 * synchronized(cda) block below relies on that single instance to keep pages from writing at
	 * once.
	 */
	static Context context = CongressApplication.getAppContext();
	static CongressDatabaseAdapter cda = new CongressDatabaseAdapter(context);
	Activity act = new StartScreenActivity();
	Gson gson = new Gson();

	/**
	 * Read once per task from shared values; a value that is not a decimal integer makes
	 * Integer.valueOf throw NumberFormatException in the constructor.
	 */
	int pages = Integer.valueOf(AppUtilManager.getInstance().getSharedValue("pages"));
	int size = Integer.valueOf(AppUtilManager.getInstance().getSharedValue("updateSize"));
	/**
	 * Supplies the context for the contentId header in connect and receives the dialog removal and
	 * startNextActivity, so it must not be null.
	 */
	private AbstractListActivity activity;
	
	public PageDownloadContentService (AbstractListActivity activity){
		this.activity = activity;
	}

	@Override
	protected synchronized void onPreExecute() {
		Log.d(TAG, "onPreExecute");

		// Runs on the UI thread before doInBackground, so a task is counted as soon as execute is
		// called.
		counter++;
		Log.d(TAG, "Counter: "+counter);
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		Log.d(TAG, "doInBackground");

		// execute must be given the page number as its first argument; any further arguments are
		// ignored.
		if (params == null || params.length == 0) {
			throw new IllegalArgumentException("Wrong page argument!!");
		}
		String urlSuffix = AppUtilManager.getUrlSuffixDate(context);
		final int page = params[0];

		// A "new" suffix decides below between creating and updating the UpdateRequest.
		boolean isNew = "new".equals(urlSuffix);
		UpdateResponse updateResponse;
		// For example, suffix "new" and page 3 give AppUtilManager.URL + "android/date/new/3/"
		// followed by the fixed number appended here.
		String url = AppUtilManager.URL + "android/date/" + urlSuffix + "/" + page + "/"
				+ 5000000L;
		String result = connect(url);
		// If connect returned null, Gson yields null, this page saves nothing and the task reports
		// false.
		updateResponse = gson.fromJson(result, UpdateResponse.class);
		Log.d(TAG, "updateResponse = " + updateResponse);
		if (updateResponse != null) {
			Log.d(TAG, "Thread page : " + "\t " + page + "\t. Finished Loading, Waiting for db!!!!!");
			// Only one page writes at a time; a task whose download has finished waits here while
			// another page is being saved.
			synchronized (cda) {
				try {

					Log.d(TAG, "Thread page : " + "\t " + page + "\t. Saving DB!!!");
					// The adapter is opened for each page and closed in the finally below, so it
					// is closed again even when a write throws.
					cda.open();
					// With pages equal to 4, only the task for page 4 writes the UpdateRequest,
					// and pages 1 to 3 skip this step.
					if (page == pages) {
						UpdateRequest updateRequest = updateResponse.getUpdateRequest();
						// The save result is only logged; a -1 from createUpdateRequest or a false
						// update leaves the task's result unchanged.
						Log.d(TAG, "Saving updateRequest result :" + (isNew
								? (cda.createUpdateRequest(updateRequest) != -1) : cda.updateUpdateRequest(updateRequest)));
					}

					// Each entity list is written only when present; a null list in the reply is
					// skipped, so that page leaves those rows untouched.
					List<Session> listSession = updateResponse.getSession();
					Log.d(TAG, "listSession = " + listSession);
					if (listSession != null) {
						for (Session session : listSession) {
							cda.updateSession(session);
						}

					}
					List<SessionType> listSessionType = updateResponse.getSessionType();
					Log.d(TAG, "listSessionType = " + listSessionType);
					if (listSessionType != null) {
						for (SessionType sessionType : listSessionType) {
							cda.updateSessionType(sessionType);
						}
					}
					List<Presentation> listPresentation = updateResponse.getPresentation();
					if (listPresentation != null) {
						for (Presentation presentation : listPresentation) {
							cda.updatePresentation(presentation);
						}

					}
					List<Abstract> listAbstract = updateResponse.getAbstract();
					Log.d(TAG, "listAbstract = " + listAbstract);
					if (listAbstract != null) {
						for (Abstract abstracts : listAbstract) {
							cda.updateAbstract(abstracts);
						}

					}

					List<Sponsor> listSponsor = updateResponse.getSponsors();
					Log.d(TAG, "listSponsor = " + listSponsor);
					if (listSponsor != null) {
						for (Sponsor sponsor : listSponsor) {
							cda.updateSponsor(sponsor);
						}

					}
					List<Room> listRoom = updateResponse.getRooms();
					Log.d(TAG, "listRoom = " + listRoom);
					if (listRoom != null) {
						for (Room room : listRoom) {
							cda.updateRoom(room);
						}
					}
					List<Exhibitor> listExhibitor = updateResponse.getExhibitors();
					Log.d(TAG, "listExhibitor = " + listExhibitor);
					if (listExhibitor != null) {
						for (Exhibitor exhibitor : listExhibitor) {
							cda.updateExhibitor(exhibitor);
						}
					}
					List<File> listfiles = updateResponse.getFiles();
					Log.d(TAG, "listfiles = " + listfiles);
					if (listfiles != null) {
						for (File file : listfiles) {
							cda.updateFile(file);
						}
					}
					List<ExhibitorCategory> listExhibitorCategory = updateResponse.getCategories();
					Log.d(TAG, "listExhibitorCategory = " + listExhibitorCategory);
					if (listExhibitorCategory != null) {
						for (ExhibitorCategory exhibitorCategory : listExhibitorCategory) {
							cda.updateExhibitorCategory(exhibitorCategory);
						}
					}
					Log.d(TAG, "Thread page : " + "\t " + page + "\t finished downloading. Finished Saving DB!!!");
				} finally {
					cda.close();
				}
			}
		}
		Log.d(TAG, "Update Database Finish!");
		// The result is false when the page could not be downloaded.
		return updateResponse != null;
	}

	@Override
	protected synchronized void onPostExecute(Boolean result) {
		Log.d(TAG, "onPostExecute result="+result);
		
		// The result is only logged, so failed pages still count down and still lead to the next
		// activity.
		counter--;
		if(counter == 0l){
			this.activity.removeDialog(AbstractListActivity.DOWNLOAD_PROGRESS);
			this.activity.startNextActivity();
		}
		
	}

	/**
	 * Lines are rejoined with "\n", so non-empty text always ends with a newline. On IOException
	 * null is returned rather than the text read so far, and the stream is closed either way.
	 */
	private static String convertStreamToString(InputStream is) {
		Runtime.getRuntime().gc();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Posts to url with the contentId and congressId headers and returns the reply body as text,
	 * or null when the reply has no entity, an exception is thrown, or memory runs out while
	 * reading.
	 */
	public String connect(String url) {
		Log.d(TAG, "connect");
		MyHttpClient httpClient = new MyHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("contentId",
				AppUtilManager.getContentId(activity.getApplicationContext()));
		httpPost.addHeader("congressId", String.valueOf(Constants.CONGRESS_ID));
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String s = convertStreamToString(instream);
				instream.close();
				return s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}
}
