// Stand-in for the congress content server (not part of the app): see the class comment below.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside congress content server the app talks to (AppUtilManager.URL =
 * server_address + "/content/"). JDK only. It serves the made-up congress in content.json and
 * files/ of its data folder, turns the sessions' day offsets into dates counted from the day it
 * starts (day 1 = today), and keeps authIds, device registrations, profiles and feedback in memory.
 * <p>
 * Endpoints under /content/: POST data/{suffix}, POST dataabstracts/{suffix}, GET resource?id=N,
 * GET banner?type=..., POST {ServiceType name} (raw JSON body or form field request=json),
 * POST upload/people, POST upload/feedback. Anything else is 404.
 * <p>
 * Run: {@code java stubs/server/CongressServer.java [port=8099] [data folder=stubs/server]};
 * in tests: {@code CongressServer.start(8099, new File("stubs/server"))} and {@code stop()}.
 */
public class CongressServer {

	private static final String VERSION = "2";
	private static final String[] LISTS = { "session", "sessionType", "presentation", "abstract", "people",
			"sponsors", "rooms", "exhibitors", "categories", "exhibitorsRelations", "files" };
	private static final Set<String> SERVICES = Set.of("INIT_APPLICATION", "CONGRESS_VERSION_CHECK",
			"GET_CONGRESS_LIST", "GET_SESSIONS_FOR_CONGRESS", "GET_PRESENTATIONS_FOR_SESSION",
			"GET_SPONSORS_FOR_CONGRESS", "GET_MESSAGES_FOR_CONGRESS", "REGISTER_DEVICE");

	private final HttpServer http;
	private final ExecutorService executor;
	private final File dataDir;
	private final Map<String, Object> data;
	private final String congressId;
	private final int contentVersion;
	private final LocalDate firstDay = LocalDate.now();
	private final String modificationDate = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)
			.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH-mm-ss"));

	// what the server was sent; guarded by this
	private final Set<String> authIds = new HashSet<>();
	private final Map<String, String> registrations = new LinkedHashMap<>();
	private final List<String> feedbacks = new ArrayList<>();
	private final List<String> profiles = new ArrayList<>();
	private final Map<Long, Map<String, Object>> uploadedPeople = new LinkedHashMap<>();
	private final List<Map<String, Object>> uploadedFiles = new ArrayList<>();
	private final Map<Long, byte[]> uploadedBytes = new HashMap<>();

	private CongressServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.data = obj(Json.parse(Files.readString(new File(dataDir, "content.json").toPath())));
		this.congressId = String.valueOf(obj(data.get("congress")).get("id"));
		this.contentVersion = ((Number) data.get("contentVersion")).intValue();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/content/", this::handle);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "CongressServer");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
	}

	/** Starts a server on 127.0.0.1:port with the data in dataDir (content.json, files/). */
	public static CongressServer start(int port, File dataDir) throws IOException {
		CongressServer server = new CongressServer(port, dataDir);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** authId -> deviceToken of every REGISTER_DEVICE accepted. */
	public synchronized Map<String, String> registrations() {
		return new LinkedHashMap<>(registrations);
	}

	/** Raw JSON bodies of the accepted feedback uploads. */
	public synchronized List<String> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	/** Raw JSON bodies of the accepted profile uploads. */
	public synchronized List<String> profiles() {
		return new ArrayList<>(profiles);
	}

	public int contentVersion() {
		return contentVersion;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File dir = new File(args.length > 1 ? args[1] : "stubs/server");
		start(port, dir);
		System.out.println("CongressServer: http://127.0.0.1:" + port + "/content/ serving " + dir.getAbsolutePath());
	}

	// ---- routing ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/content/".length());
			boolean post = "POST".equals(ex.getRequestMethod());
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			boolean congress = congressMatches(ex.getRequestHeaders().getFirst("congressId"))
					&& congressMatches(query.get("congressId"));
			synchronized (this) {
				if (!congress) {
					send(ex, null, null);
				} else if (post && path.matches("data/[^/]+")) {
					json(ex, updateResponse(false, ex.getRequestHeaders().getFirst("peopleId")));
				} else if (post && path.matches("dataabstracts/[^/]+")) {
					json(ex, updateResponse(true, null));
				} else if (!post && path.equals("resource")) {
					file(ex, query.containsKey("type") ? banner(query.get("type")) : fileById(query.get("id")));
				} else if (!post && path.equals("banner")) {
					file(ex, banner(query.get("type")));
				} else if (post && path.equals("upload/people")) {
					json(ex, uploadPeople(body(ex)));
				} else if (post && path.equals("upload/feedback")) {
					json(ex, uploadFeedback(body(ex)));
				} else if (post && SERVICES.contains(path)) {
					json(ex, service(path, body(ex), ex.getRequestHeaders().getFirst("Host")));
				} else {
					send(ex, null, null);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	// ---- content passes ----

	/** The content pass (every list) or the abstracts pass (abstracts only, objectId 2). */
	private Map<String, Object> updateResponse(boolean abstractsOnly, String peopleIdHeader) {
		Map<String, Object> res = new LinkedHashMap<>();
		for (String key : LISTS) {
			res.put(key, abstractsOnly ? new ArrayList<>() : list(key));
		}
		res.put("abstract", abstracts());
		if (!abstractsOnly) {
			res.put("session", sessions());
			res.put("presentation", presentations());
			res.put("people", people(parseLong(peopleIdHeader)));
			List<Object> files = list("files");
			files.addAll(uploadedFiles);
			res.put("files", files);
		}
		res.put("updateRequest", map("objectId", abstractsOnly ? 2 : 1, "contentId", String.valueOf(contentVersion),
				"modificationDate", modificationDate, "congress", congressId));
		return res;
	}

	/** Copies of the data's list; rows without a status get "new". */
	private List<Object> list(String key) {
		List<Object> out = new ArrayList<>();
		for (Object o : (List<?>) data.get(key)) {
			Map<String, Object> row = new LinkedHashMap<>(obj(o));
			row.putIfAbsent("status", "new");
			out.add(row);
		}
		return out;
	}

	/** Sessions with their day offset turned into a date. */
	private List<Object> sessions() {
		List<Object> out = list("session");
		for (Object o : out) {
			Map<String, Object> s = obj(o);
			s.put("date", firstDay.plusDays(((Number) s.remove("day")).longValue() - 1).toString());
			s.put("congressId", Long.valueOf(congressId));
		}
		return out;
	}

	/** Presentations with room and colour taken from their session. */
	private List<Object> presentations() {
		List<Object> out = list("presentation");
		for (Object o : out) {
			Map<String, Object> p = obj(o);
			Map<String, Object> s = find("session", "sessionId", p.get("sessionId"));
			Map<String, Object> type = s == null ? null : find("sessionType", "typeId", s.get("sessionTypeId"));
			p.put("roomId", s == null ? null : s.get("roomId"));
			p.put("color", type == null ? null : type.get("color"));
		}
		return out;
	}

	/** Abstracts with their presentation's number. */
	private List<Object> abstracts() {
		List<Object> out = list("abstract");
		for (Object o : out) {
			Map<String, Object> a = obj(o);
			Map<String, Object> p = find("presentation", "presentationId", a.get("presentationId"));
			a.putIfAbsent("presentationNumber", p == null ? null : p.get("number"));
		}
		return out;
	}

	/** The data's people plus uploaded profiles; the one asking (peopleId header) is ME (4), others PARTICIPANT (1). */
	private List<Object> people(Long me) {
		Map<Long, Object> byId = new LinkedHashMap<>();
		for (Object o : list("people")) {
			byId.put(((Number) obj(o).get("peopleId")).longValue(), o);
		}
		for (Map.Entry<Long, Map<String, Object>> e : uploadedPeople.entrySet()) {
			Map<String, Object> p = new LinkedHashMap<>(e.getValue());
			p.put("type", e.getKey().equals(me) ? 4 : 1);
			byId.put(e.getKey(), p);
		}
		return new ArrayList<>(byId.values());
	}

	// ---- files ----

	private Map<String, Object> fileById(String id) {
		for (Object o : allFiles()) {
			if (String.valueOf(obj(o).get("fileId")).equals(id)) {
				return obj(o);
			}
		}
		return null;
	}

	/** android_main_high|low -> banner_sponsor_main.png, android_regular_high|low -> banner_sponsor_regular.png. */
	private Map<String, Object> banner(String type) {
		if (type == null || !type.matches("android_(main|regular)_(high|low)")) {
			return null;
		}
		String name = type.startsWith("android_main_") ? "banner_sponsor_main.png" : "banner_sponsor_regular.png";
		for (Object o : allFiles()) {
			if (name.equals(obj(o).get("name"))) {
				return obj(o);
			}
		}
		return null;
	}

	private List<Object> allFiles() {
		List<Object> all = new ArrayList<>((List<?>) data.get("files"));
		all.addAll(uploadedFiles);
		return all;
	}

	/** Sends the file's bytes (files/{name}, or the uploaded photo), 404 when there are none. */
	private void file(HttpExchange ex, Map<String, Object> file) throws IOException {
		String name = file == null ? "" : (String) file.get("name");
		byte[] bytes = file == null ? null : uploadedBytes.get(((Number) file.get("fileId")).longValue());
		File f = new File(new File(dataDir, "files"), name);
		if (bytes == null && file != null && f.isFile()) {
			bytes = Files.readAllBytes(f.toPath());
		}
		String type = URLConnection.guessContentTypeFromName(name);
		send(ex, bytes, type == null ? "application/octet-stream" : type);
	}

	// ---- uploads ----

	private Map<String, Object> uploadPeople(String body) {
		Map<String, Object> req = parseObject(body);
		if (req == null) {
			return status("BAD_REQUEST");
		}
		if (blank(req.get("firstName")) || blank(req.get("lastName"))) {
			return status("MISSING_NAME");
		}
		byte[] photo = null;
		if (!blank(req.get("photo"))) {
			try {
				photo = Base64.getMimeDecoder().decode(String.valueOf(req.get("photo")));
			} catch (IllegalArgumentException e) {
				return status("BAD_PHOTO");
			}
		}
		Long id = parseLong(String.valueOf(req.get("peopleId")));
		if (id == null || id <= 0) {
			id = nextId("people", "peopleId", uploadedPeople.keySet());
		}
		Map<String, Object> old = uploadedPeople.get(id);
		Map<String, Object> person = new LinkedHashMap<>();
		person.put("peopleId", id);
		for (String key : new String[] { "firstName", "lastName", "details", "company", "website", "blog", "twitter",
				"facebook", "linkedIn", "phone", "email" }) {
			person.put(key, req.get(key));
		}
		person.put("rank", "");
		person.put("photoId", old == null ? 0L : old.get("photoId"));
		person.put("status", "new");
		person.put("type", 4);
		Map<String, Object> file = null;
		if (photo != null) {
			Set<Long> used = new HashSet<>(uploadedBytes.keySet());
			long fileId = nextId("files", "fileId", used);
			file = map("fileId", fileId, "parentId", 0, "downloadUrl", "id=" + fileId,
					"name", "photo_profile_" + id + "_" + fileId + ".png", "status", "new",
					"title", "Photo of " + req.get("firstName") + " " + req.get("lastName"));
			uploadedFiles.add(file);
			uploadedBytes.put(fileId, photo);
			person.put("photoId", fileId);
		}
		uploadedPeople.put(id, person);
		profiles.add(body);
		Map<String, Object> res = status("OK");
		res.put("people", person);
		res.put("photo", file);
		return res;
	}

	private Map<String, Object> uploadFeedback(String body) {
		Map<String, Object> req = parseObject(body);
		if (req == null) {
			return status("BAD_REQUEST");
		}
		Object rating = req.get("raiting");
		if (!(rating instanceof Long) || (Long) rating < 0 || (Long) rating > 5) {
			return status("INVALID_RATING");
		}
		feedbacks.add(body);
		return status("OK");
	}

	/** One past the largest id in the data's list and in the extra ids. */
	private long nextId(String list, String key, Set<Long> extra) {
		long max = 0;
		for (Object o : (List<?>) data.get(list)) {
			max = Math.max(max, ((Number) obj(o).get(key)).longValue());
		}
		for (long id : extra) {
			max = Math.max(max, id);
		}
		return max + 1;
	}

	// ---- JSON protocol (one endpoint per ServiceType) ----

	private Map<String, Object> service(String type, String body, String host) {
		Map<String, Object> req = parseObject(body);
		if (req == null) {
			return status("BAD_REQUEST");
		}
		if (!VERSION.equals(String.valueOf(req.get("version")))) {
			return status("VERSION_MISMATCH");
		}
		if (type.equals("INIT_APPLICATION")) {
			Object params = req.get("params");
			if (!(params instanceof Map) || blank(obj(params).get("deviceId"))) {
				return status("BAD_REQUEST");
			}
			String authId = UUID.randomUUID().toString();
			authIds.add(authId);
			Map<String, Object> res = status("OK");
			res.put("authId", authId);
			return res;
		}
		if (!authIds.contains(String.valueOf(req.get("authId")))) {
			return status("UNKNOWN_AUTH");
		}
		if (req.containsKey("congressId") && !congressMatches(String.valueOf(req.get("congressId")))) {
			return status("UNKNOWN_CONGRESS");
		}
		Map<String, Object> res = status("OK");
		switch (type) {
		case "CONGRESS_VERSION_CHECK":
			if (!(req.get("congressVersion") instanceof Long)) {
				return status("BAD_REQUEST");
			}
			res.put("status", (Long) req.get("congressVersion") < contentVersion ? "NEED_UPDATE" : "OK");
			res.put("currentVersion", contentVersion);
			break;
		case "GET_CONGRESS_LIST":
			res.put("response", congressList("http://" + host + "/content/"));
			break;
		case "GET_SESSIONS_FOR_CONGRESS":
			sessionsResponse(res);
			break;
		case "GET_PRESENTATIONS_FOR_SESSION":
			res.put("presentationsList", presentationsList(req.get("sessionId")));
			break;
		case "GET_SPONSORS_FOR_CONGRESS":
			List<Object> sponsors = new ArrayList<>();
			for (Object o : list("sponsors")) {
				Map<String, Object> s = obj(o);
				sponsors.add(map("sponsorId", s.get("sponsorId"), "description", s.get("description"), "webURL", s.get("url"),
						"main", s.get("mainSponsor")));
			}
			res.put("sponsors", sponsors);
			break;
		case "GET_MESSAGES_FOR_CONGRESS":
			List<Object> messages = new ArrayList<>();
			for (Object o : list("messages")) {
				Map<String, Object> m = obj(o);
				String date = firstDay.plusDays(((Number) m.get("day")).longValue() - 1).toString();
				messages.add(map("messageId", m.get("id"), "messageContent", m.get("content"), "messageTime", date + " " + m.get("time"),
						"congressId", Long.valueOf(congressId)));
			}
			res.put("messagesList", messages);
			break;
		case "REGISTER_DEVICE":
			if (blank(req.get("deviceToken"))) {
				return status("BAD_REQUEST");
			}
			registrations.put(String.valueOf(req.get("authId")), String.valueOf(req.get("deviceToken")));
			break;
		default:
			throw new IllegalStateException(type);
		}
		return res;
	}

	/** Maps (the file map.pdf, by its full resource URL), sponsors and the one congress. */
	private Map<String, Object> congressList(String base) {
		Map<String, Object> congress = obj(data.get("congress"));
		List<Object> maps = new ArrayList<>();
		for (Object o : allFiles()) {
			Map<String, Object> f = obj(o);
			if ("map.pdf".equals(f.get("name"))) {
				maps.add(map("mapId", f.get("fileId"), "mapUrl", base + "resource?congressId=" + congressId + "&" + f.get("downloadUrl"),
						"congressId", congressId));
			}
		}
		List<Object> sponsors = new ArrayList<>();
		for (Object o : list("sponsors")) {
			Map<String, Object> s = obj(o);
			sponsors.add(map("sponsorId", s.get("sponsorId"), "sponsorName", s.get("title"), "sponsorDescr", s.get("description"),
					"sponsorUrl", s.get("url"), "sponsorLogo", s.get("logo"), "congressId", s.get("congressId")));
		}
		List<Object> congresses = List.of(map("congressId", congress.get("id"), "congressTitle", congress.get("title"),
				"congressVersion", String.valueOf(contentVersion), "congressLogo", congress.get("logo")));
		return map("mapList", maps, "sponsorList", sponsors, "congressList", congresses);
	}

	private void sessionsResponse(Map<String, Object> res) {
		List<Object> types = new ArrayList<>();
		for (Object o : list("sessionType")) {
			Map<String, Object> t = obj(o);
			types.add(map("sessionTypeId", t.get("typeId"), "color", t.get("color"), "sessionType", t.get("sessionType"),
					"description", t.get("description"), "order", t.get("order")));
		}
		List<Object> rooms = new ArrayList<>();
		for (Object o : list("rooms")) {
			rooms.add(map("sessionRoomId", obj(o).get("roomId")));
		}
		List<Object> sessions = new ArrayList<>();
		for (Object o : sessions()) {
			Map<String, Object> s = obj(o);
			if (!"deleted".equals(s.get("status"))) {
				sessions.add(map("sessionId", s.get("sessionId"), "congress", s.get("congressId"), "sessionNumber", s.get("number"),
						"sessionType", s.get("sessionTypeId"), "sessionRoom", s.get("roomId"), "sessionTitle", s.get("title"),
						"sessionDate", s.get("date"), "sessionStartTime", s.get("startTime"), "sessionEndTime", s.get("endTime")));
			}
		}
		res.put("sessionType", types);
		res.put("sessionRoom", rooms);
		res.put("sessionList", sessions);
	}

	private List<Object> presentationsList(Object sessionId) {
		List<Object> out = new ArrayList<>();
		for (Object o : list("presentation")) {
			Map<String, Object> p = obj(o);
			if (!String.valueOf(p.get("sessionId")).equals(String.valueOf(sessionId)) || "deleted".equals(p.get("status"))) {
				continue;
			}
			Map<String, Object> a = find("abstract", "presentationId", p.get("presentationId"));
			Map<String, Object> row = map("presentationId", p.get("presentationId"), "sessionId", p.get("sessionId"),
					"presentationNumber", p.get("number"), "title", p.get("title"), "mainAuthor", p.get("mainAuthor"),
					"startTime", p.get("jsonstartTime"), "endTime", p.get("jsonendTime"),
					"abstractId", a == null ? null : a.get("abstractId"));
			if (a != null) {
				row.putAll(map("abstractTitle", a.get("title"), "abstractBody", a.get("body"), "keyWords", a.get("keyWords"),
						"authorsBlock", a.get("authorsBlock")));
			}
			out.add(row);
		}
		return out;
	}

	// ---- helpers ----

	private Map<String, Object> find(String list, String key, Object value) {
		for (Object o : (List<?>) data.get(list)) {
			if (Objects.equals(obj(o).get(key), value)) {
				return obj(o);
			}
		}
		return null;
	}

	private boolean congressMatches(String id) {
		return id == null || id.equals(congressId);
	}

	private static Map<String, Object> status(String status) {
		return map("status", status);
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> obj(Object o) {
		return (Map<String, Object>) o;
	}

	private static boolean blank(Object o) {
		return o == null || String.valueOf(o).trim().isEmpty();
	}

	private static Long parseLong(String s) {
		try {
			return s == null ? null : Long.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A JSON object, or null when the text is not one. */
	private static Map<String, Object> parseObject(String text) {
		try {
			Object o = Json.parse(text);
			return o instanceof Map ? obj(o) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The request body: raw JSON, or the JSON in form field "request". */
	private static String body(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return body.trim().startsWith("{") ? body : form(body).getOrDefault("request", "");
	}

	private static Map<String, String> form(String text) {
		Map<String, String> m = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				m.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static void json(HttpExchange ex, Object value) throws IOException {
		send(ex, Json.write(value).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	/** Sends the bytes with 200, or 404 when there are none. */
	private static void send(HttpExchange ex, byte[] bytes, String contentType) throws IOException {
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, integers -> Long, other numbers -> Double. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object value = p.value();
			p.skip();
			if (p.i != text.length()) {
				throw p.error();
			}
			return value;
		}

		private Object value() {
			skip();
			if (i >= s.length()) {
				throw error();
			}
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				if (!next('}')) {
					do {
						skip();
						String key = string();
						expect(':');
						m.put(key, value());
					} while (next(','));
					expect('}');
				}
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				if (!next(']')) {
					do {
						l.add(value());
					} while (next(','));
					expect(']');
				}
				return l;
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String num = s.substring(start, i);
			try {
				return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
			} catch (NumberFormatException e) {
				throw error();
			}
		}

		private String string() {
			if (i >= s.length() || s.charAt(i) != '"') {
				throw error();
			}
			StringBuilder b = new StringBuilder();
			for (i++; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"') {
					i++;
					return b.toString();
				}
				if (c == '\\') {
					c = s.charAt(++i);
					switch (c) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
					default: b.append(c);
					}
				} else {
					b.append(c);
				}
			}
			throw error();
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private boolean next(char c) {
			skip();
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!next(c)) {
				throw error();
			}
		}

		private IllegalArgumentException error() {
			return new IllegalArgumentException("bad JSON at " + i);
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(v, b);
			return b.toString();
		}

		private static void write(Object v, StringBuilder b) {
			if (v instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(sep);
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
					sep = ",";
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				String sep = "";
				for (Object o : (List<?>) v) {
					b.append(sep);
					write(o, b);
					sep = ",";
				}
				b.append(']');
			} else if (v instanceof String) {
				b.append('"');
				for (char c : ((String) v).toCharArray()) {
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else {
				b.append(v); // Number, Boolean, null
			}
		}
	}
}
