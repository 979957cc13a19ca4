package com.iss.mobile.congress.eci.app2015;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;
import android.util.Log;

import com.iss.mobile.congress.eci.app2015.db.CongressDatabaseAdapter;
import com.iss.mobile.congress.eci.app2015.db.DBConsts;
import com.iss.mobile.congress.eci.app2015.parser.CongressListParseResult;
import com.iss.mobile.congress.eci.app2015.parser.InitParseResult;
import com.iss.mobile.congress.eci.app2015.parser.ParseResult;
import com.iss.mobile.congress.eci.app2015.parser.Parser;
import com.iss.mobile.congress.eci.app2015.parser.ParserFactory;
import com.iss.mobile.congress.eci.app2015.parser.PresentationsParseResult;
import com.iss.mobile.congress.eci.app2015.parser.SessionsParseResult;
import com.iss.mobile.congress.eci.app2015.parser.SponsorsParseResult;
import com.iss.mobile.congress.eci.app2015.parser.VersionCheckParseResult;
import com.iss.mobile.congress.eci.app2015.parser.entities.Abstract;
import com.iss.mobile.congress.eci.app2015.parser.entities.Congress;
import com.iss.mobile.congress.eci.app2015.parser.entities.Map;
import com.iss.mobile.congress.eci.app2015.parser.entities.Presentation;
import com.iss.mobile.congress.eci.app2015.parser.entities.Room;
import com.iss.mobile.congress.eci.app2015.parser.entities.Session;
import com.iss.mobile.congress.eci.app2015.parser.entities.SessionType;
import com.iss.mobile.congress.eci.app2015.parser.entities.Sponsor;
import com.iss.mobile.congress.eci.app2015.serializer.SerilizerFactory;
import com.iss.mobile.congress.eci.app2015.transport.Transport;
import com.iss.mobile.congress.eci.app2015.util.AppUtilManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the content server's JSON services: each ServiceType is a POST of its serializer's
 * JSON, as the raw body, to AppUtilManager.URL + the type's name, and the answer goes through the
 * type's parser. It also downloads banners and PDFs into getPathName() and stores what the legacy
 * per-service update fetches.
 * 
 * No member throws a checked exception. Failures are logged; members that return a result give
 * null (false for registerDevice), and getError() then tells why.
 */
public class RequestHelper {

	private static final String TAG = "RequestHelper";
	private static final String DELETED_ENTITY = "deleted";

	private final Context context;

	/**
	 * Held between openDatabaseAndStartTransaction and closeDatabaseAndEndTransaction; the
	 * storing members write through it.
	 */
	private CongressDatabaseAdapter cda;

	private String error;

	/**
	 * The map URL of the congress fetched by the last getCongress, for mapDownload.
	 */
	private String mapUrl;

	public RequestHelper(Context context) {
		this.context = context;
	}

	/**
	 * Registers this device (deviceId = ANDROID_ID) with the server and stores the authId it hands
	 * out in the INSTALLATION file. Returns the authId, or null on any failure.
	 */
	public String initApplicationRequest(String deviceId) {
		InitParseResult result = (InitParseResult) request(ServiceType.INIT_APPLICATION, deviceId);
		if (result == null) {
			return null;
		}
		String authId = result.getAuthId();
		if (authId == null || authId.length() == 0) {
			error = context.getString(R.string.error_parsing);
			return null;
		}
		try {
			Installation.writeInstallationFile(Installation.getInstallationFile(context), authId);
		} catch (IOException e) {
			Log.e(TAG, "Could not write the installation file", e);
		}
		return authId;
	}

	/**
	 * The server's authId, as initApplicationRequest stored it in the INSTALLATION file; null when
	 * the file cannot be read.
	 */
	public String getAuthId() {
		try {
			return Installation.readInstallationFile(Installation.getInstallationFile(context));
		} catch (IOException e) {
			Log.e(TAG, "Could not read the installation file", e);
			return null;
		}
	}

	/**
	 * Fetches the sponsor banners for this screen density into getPathName():
	 * banner_sponsor_main.png and banner_sponsor_regular.png. A failed banner keeps the one
	 * already there.
	 */
	public void downloadBanners() {
		try {
			boolean high = context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
			download(bannerUrl(high ? Constants.ANDROID_MAIN_HIGH : Constants.ANDROID_MAIN_LOW),
					getFileByName(Constants.SPONSOR_BANNER_MAIN_FILE_NAME));
			download(bannerUrl(high ? Constants.ANDROID_REGULAR_HIGH : Constants.ANDROID_REGULAR_LOW),
					getFileByName(Constants.SPONSOR_BANNER_REGULAR_FILE_NAME));
		} catch (Exception e) {
			Log.e(TAG, "Banner download failed", e);
		}
	}

	private static String bannerUrl(String type) {
		return AppUtilManager.URL + "banner?congressId=" + Constants.CONGRESS_ID + "&type=" + type;
	}

	/**
	 * Sends the GCM registration id. True when the server answered "OK".
	 */
	public boolean registerDevice(String authId, String registrationId, String congressId) {
		String response = post(ServiceType.REGISTER_DEVICE, authId, congressId, registrationId);
		if (response == null) {
			return false;
		}
		try {
			String status = new JSONObject(response).optString(Parser.STATUS, null);
			if (Parser.STATUS_OK.equals(status)) {
				return true;
			}
			Log.w(TAG, "registerDevice status=" + status);
		} catch (JSONException e) {
			Log.e(TAG, "registerDevice failed", e);
		}
		error = context.getString(R.string.error_parsing);
		return false;
	}

	/**
	 * CONGRESS_VERSION_CHECK: version is the content version held locally. The result tells the
	 * server's current version and what to do (getAction); null on failure.
	 */
	public VersionCheckParseResult checkVersion(String authId, String congressId, String version,
			String lastMessageId) {
		return (VersionCheckParseResult) request(ServiceType.CONGRESS_VERSION_CHECK, authId,
				congressId, version, lastMessageId);
	}

	public void openDatabaseAndStartTransaction() {
		try {
			cda = new CongressDatabaseAdapter(context);
			cda.open();
			cda.getDatabase().beginTransaction();
		} catch (Exception e) {
			Log.e(TAG, "Could not open the database", e);
			if (cda != null) {
				cda.close();
			}
			cda = null;
		}
	}

	public void setTransactionSuccessful() {
		if (cda != null && cda.getDatabase() != null) {
			cda.getDatabase().setTransactionSuccessful();
		}
	}

	/**
	 * Ends the transaction (committing it only if it was marked successful) and closes the
	 * database.
	 */
	public void closeDatabaseAndEndTransaction() {
		if (cda == null) {
			return;
		}
		try {
			SQLiteDatabase db = cda.getDatabase();
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not end the transaction", e);
		} finally {
			cda.close();
			cda = null;
		}
	}

	/**
	 * GET_CONGRESS_LIST, then stores the congress with the given id (its version set to
	 * contentVersion) and keeps its map URL for mapDownload. The list's maps and sponsors are not
	 * stored: prepareDBForUpdate empties those tables next, and getSponsors refills its own. Never
	 * null: when the congress cannot be fetched it returns one holding just the id and version,
	 * and getError() tells why.
	 */
	public Congress getCongress(Long congressId, String contentVersion) {
		Congress congress = null;
		mapUrl = null;
		CongressListParseResult result = (CongressListParseResult) request(
				ServiceType.GET_CONGRESS_LIST, getAuthId());
		if (result != null) {
			for (Congress candidate : result.getCongressList()) {
				if (congressId.equals(candidate.getId())) {
					congress = candidate;
					break;
				}
			}
			if (congress == null) {
				Log.w(TAG, "Congress " + congressId + " is not in the congress list");
			} else {
				congress.setVersion(contentVersion);
				String id = String.valueOf(congressId);
				for (Map map : result.getMapList()) {
					if (id.equals(map.getCongressId())) {
						mapUrl = map.getUrl();
						break;
					}
				}
				try {
					cda.updateCongress(congress);
				} catch (Exception e) {
					Log.e(TAG, "Could not store congress " + congress, e);
				}
			}
		}
		if (congress == null) {
			if (error == null) {
				error = context.getString(R.string.error_parsing);
			}
			congress = new Congress(congressId, null, contentVersion, null);
		}
		return congress;
	}

	/**
	 * Empties the tables the legacy update refills (sponsors, session types, rooms, time blocks,
	 * sessions, presentations, abstracts). Notes, plan, people, files and exhibitors stay.
	 */
	public void prepareDBForUpdate() {
		String[] tables = { DBConsts.Sponsor.TABLE_NAME, DBConsts.SessionType.TABLE_NAME,
				DBConsts.Room.TABLE_NAME, DBConsts.TimeBlock.TABLE_NAME, DBConsts.Session.TABLE_NAME,
				DBConsts.Presentation.TABLE_NAME, DBConsts.Abstract.TABLE_NAME };
		try {
			for (String table : tables) {
				cda.getDatabase().delete(table, null, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not clear the content tables", e);
		}
	}

	/**
	 * Saves the map of the last getCongress as getPathName()/map.pdf.
	 */
	public void mapDownload() {
		if (mapUrl == null) {
			Log.w(TAG, "No map to download");
			return;
		}
		download(mapUrl, getFileByName(Constants.MAP_FILE_NAME));
	}

	/**
	 * Saves the programme PDF (the File entry named "program") where AppUtilManager.getFilePath
	 * puts it.
	 */
	public void programDownload() {
		try {
			com.iss.mobile.congress.eci.app2015.parser.entities.File program = cda
					.getFileByName(Constants.PROGRAM_FILE_NAME);
			if (program == null) {
				Log.w(TAG, "No programme to download");
				return;
			}
			download(resourceUrl(program), new File(AppUtilManager.getFilePath(program)));
		} catch (Exception e) {
			Log.e(TAG, "Programme download failed", e);
		}
	}

	/**
	 * GET_SPONSORS_FOR_CONGRESS; the sponsors are stored and returned. Null on failure.
	 */
	public List<Sponsor> getSponsors(String authId, String congressId) {
		SponsorsParseResult result = (SponsorsParseResult) request(
				ServiceType.GET_SPONSORS_FOR_CONGRESS, authId, congressId);
		if (result == null) {
			return null;
		}
		List<Sponsor> sponsors = result.getSponsorList();
		try {
			Long id = Long.valueOf(congressId);
			for (Sponsor sponsor : sponsors) {
				if (sponsor.getCongressId() == null) {
					sponsor.setCongressId(id);
				}
				cda.updateSponsor(sponsor);
			}
		} catch (Exception e) {
			return storeFailed("sponsors", e);
		}
		return sponsors;
	}

	/**
	 * GET_SESSIONS_FOR_CONGRESS; stores the session types, rooms, time blocks and sessions and
	 * returns the sessions. Null on failure.
	 */
	public List<Session> getSessions(String authId, String congressId) {
		SessionsParseResult result = (SessionsParseResult) request(
				ServiceType.GET_SESSIONS_FOR_CONGRESS, authId, congressId);
		if (result == null) {
			return null;
		}
		List<Session> sessions = result.getSessionList();
		try {
			Long id = Long.valueOf(congressId);
			for (SessionType sessionType : result.getSessionTypeList()) {
				cda.updateSessionType(sessionType);
			}
			for (Room room : result.getRoomList()) {
				// The sessions service names no rooms, so a room is shown by its id.
				if (room.getRoom() == null) {
					room.setRoom(room.getRoomId());
				}
				cda.updateRoom(room);
			}
			for (Session session : sessions) {
				if (session.getCongressId() == null) {
					session.setCongressId(id);
				}
				cda.updateSession(session);
			}
			storeTimeBlocks(cda.getDatabase(), sessions);
		} catch (Exception e) {
			return storeFailed("sessions", e);
		}
		return sessions;
	}

	/**
	 * One TimeBlock row per distinct (date, start, end) of the sessions, with the session's status.
	 */
	private static void storeTimeBlocks(SQLiteDatabase db, List<Session> sessions) {
		Set<String> seen = new HashSet<String>();
		for (Session session : sessions) {
			String key = session.getDate() + "|" + session.getStartTime() + "|" + session.getEndTime();
			if (!seen.add(key)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(DBConsts.TimeBlock.DATE, session.getDate());
			values.put(DBConsts.TimeBlock.START_TIME, session.getStartTime());
			values.put(DBConsts.TimeBlock.END_TIME, session.getEndTime());
			values.put(DBConsts.TimeBlock.STATUS, session.getStatus());
			db.insert(DBConsts.TimeBlock.TABLE_NAME, null, values);
		}
	}

	/**
	 * GET_PRESENTATIONS_FOR_SESSION; stores the presentations and their abstracts and returns the
	 * presentations. Null on failure.
	 */
	public List<Presentation> getPresentations(String authId, String sessionId) {
		PresentationsParseResult result = (PresentationsParseResult) request(
				ServiceType.GET_PRESENTATIONS_FOR_SESSION, authId, sessionId);
		if (result == null) {
			return null;
		}
		List<Presentation> presentations = result.getPresentationList();
		HashMap<Long, String> numbers = new HashMap<Long, String>();
		try {
			for (Presentation presentation : presentations) {
				// The parser cuts times to HH:mm; the agenda reads HH:mm:ss, as the bulk download
				// stores them.
				presentation.setStart(withSeconds(presentation.getStart()));
				presentation.setEnd(withSeconds(presentation.getEnd()));
				cda.updatePresentation(presentation);
				numbers.put(presentation.getPresentationId(), presentation.getNumber());
			}
			for (Abstract abstr : result.getAbstractList()) {
				if (abstr.getPresentationNumber() == null) {
					abstr.setPresentationNumber(numbers.get(abstr.getPresentationId()));
				}
				cda.updateAbstract(abstr);
			}
		} catch (Exception e) {
			return storeFailed("presentations", e);
		}
		return presentations;
	}

	private static String withSeconds(String time) {
		return time != null && time.length() == 5 ? time + ":00" : time;
	}

	/**
	 * Deletes the notes and plan entries of presentations that are no longer there (or are marked
	 * deleted). Notes that belong to no presentation stay.
	 */
	public void deleteNotesForPresentation() {
		String orphan = " IS NOT NULL AND %s NOT IN (SELECT " + DBConsts.Presentation.NUMBER
				+ " FROM " + DBConsts.Presentation.TABLE_NAME + " WHERE " + DBConsts.Presentation.NUMBER
				+ " IS NOT NULL AND (" + DBConsts.Presentation.STATUS + " IS NULL OR "
				+ DBConsts.Presentation.STATUS + " <> ?))";
		String[] args = { DELETED_ENTITY };
		try {
			SQLiteDatabase db = cda.getDatabase();
			int notes = db.delete(DBConsts.Note.TABLE_NAME, DBConsts.Note.PRESENTATION_NUMBER
					+ String.format(orphan, DBConsts.Note.PRESENTATION_NUMBER), args);
			int plans = db.delete(DBConsts.Plan.TABLE_NAME, DBConsts.Plan.PRESENTATION_NUMBER
					+ String.format(orphan, DBConsts.Plan.PRESENTATION_NUMBER), args);
			Log.d(TAG, "deleted " + notes + " notes and " + plans + " plan entries");
		} catch (Exception e) {
			Log.e(TAG, "Could not delete orphaned notes", e);
		}
	}

	/**
	 * Why the last request failed, null after a success.
	 */
	public String getError() {
		return error;
	}

	/**
	 * A file in getPathName(), e.g. "map.pdf".
	 */
	public File getFileByName(String name) {
		return new File(getPathName(), name);
	}

	/**
	 * The directory every downloaded file goes to: the app's files dir.
	 */
	public File getPathName() {
		return context.getFilesDir();
	}

	/**
	 * Posts params for the type and parses the answer. Null on failure, with error set; a parsed
	 * result counts as good only while its error is null.
	 */
	private ParseResult request(ServiceType type, String... params) {
		String response = post(type, params);
		if (response == null) {
			return null;
		}
		try {
			ParseResult result = ParserFactory.getParser(type, context).parse(response);
			if (result == null || result.getError() != null) {
				error = result == null ? context.getString(R.string.error_parsing) : result.getError();
				Log.w(TAG, type + " failed: " + error);
				return null;
			}
			return result;
		} catch (Exception e) {
			Log.e(TAG, type + " failed", e);
			error = context.getString(R.string.error_parsing);
			return null;
		}
	}

	/**
	 * POSTs the type's serializer JSON of params, as the raw body, to AppUtilManager.URL + type
	 * name and returns the answer's text; null (error set) when the body cannot be built or the
	 * server cannot be reached.
	 */
	private String post(ServiceType type, String... params) {
		error = null;
		String url = AppUtilManager.URL + type.name();
		String body;
		try {
			body = SerilizerFactory.getSerilizer(type, String.valueOf(Constants.VERSION))
					.generateJSONStr(params);
		} catch (Exception e) {
			Log.e(TAG, type + " request not built", e);
			body = null;
		}
		if (body == null) {
			error = context.getString(R.string.error_parsing);
			return null;
		}
		try {
			Log.d(TAG, type + " " + body);
			return new Transport(url, context.getString(R.string.connection_timeout),
					context.getString(R.string.socket_timeout)).executeRequestString(body);
		} catch (IOException e) {
			Log.e(TAG, "POST " + url + " failed", e);
			error = context.getString(R.string.system_unavailable);
			return null;
		}
	}

	/**
	 * GETs url into target. The file is replaced only by a complete 200 answer.
	 */
	private void download(String url, File target) {
		MyHttpClient client = new MyHttpClient(context);
		File part = new File(target.getPath() + ".part");
		try {
			Log.d(TAG, "GET " + url + " -> " + target);
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				Log.w(TAG, "GET " + url + ": HTTP " + response.getStatusLine().getStatusCode());
				return;
			}
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
			target.delete();
			if (!part.renameTo(target)) {
				Log.w(TAG, "Could not replace " + target);
			}
		} catch (Exception e) {
			Log.e(TAG, "GET " + url + " failed", e);
		} finally {
			if (part.exists()) {
				part.delete();
			}
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Where the server serves a File entry, as FullDownloadContentService fetches it.
	 */
	private static String resourceUrl(com.iss.mobile.congress.eci.app2015.parser.entities.File file) {
		return AppUtilManager.URL + "resource?congressId=" + Constants.CONGRESS_ID + "&"
				+ file.getDownloadUrl();
	}

	private <T> T storeFailed(String what, Exception e) {
		Log.e(TAG, "Could not store " + what, e);
		error = e.toString();
		return null;
	}
}
