// Stand-in for the app's own HTTP server (api_v2): JDK HttpServer on 127.0.0.1, answers by "action", serves uploads.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {

	/** Answers one action. Runs holding the store's lock, one request at a time. */
	public interface Handler {
		JSONObject handle(Request r) throws Exception;
	}

	/** An uploaded file: its form field, the name it was sent as, and the path it is served under. */
	public static class Upload {
		public final String field, fileName, url;

		Upload(String field, String fileName, String url) {
			this.field = field;
			this.fileName = fileName;
			this.url = url;
		}
	}

	/** Query, form and multipart fields of a request (last value wins in params), plus its files. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, List<String>> multi = new LinkedHashMap<>();
		public final List<Upload> files = new ArrayList<>();

		void add(String name, String value) {
			params.put(name, value);
			multi.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		/** The value, or "" when absent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return params.containsKey(name);
		}

		/** Every value sent under the name (repeated fields such as day[]). */
		public List<String> all(String name) {
			List<String> v = multi.get(name);
			return v == null ? new ArrayList<>() : v;
		}

		public int num(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Files sent under the field (all files when field is null). */
		public List<Upload> files(String field) {
			List<Upload> out = new ArrayList<>();
			for (Upload u : files) {
				if (field == null || u.field.equals(field)) {
					out.add(u);
				}
			}
			return out;
		}
	}

	public final Store store = new Store();
	/** The access log: each request's method and URI, as a web server writes it. */
	public final List<String> accessLog = new CopyOnWriteArrayList<>();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private final HttpServer http;
	private final File uploads;
	private final AtomicInteger uploadCount = new AtomicInteger();

	public static AppServer start(int port) throws IOException {
		return new AppServer(port);
	}

	private AppServer(int port) throws IOException {
		uploads = Files.createTempDirectory("appserver-uploads").toFile();
		AccountActions.register(this);
		HabitActions.register(this);
		PostActions.register(this);
		ActivityActions.register(this);
		FriendActions.register(this);
		ClassroomActions.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api_v2", this::api);
		http.createContext("/uploads/", this::file);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "app-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public void handle(String action, Handler h) {
		handlers.put(action, h);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** Keeps reference content (a picture, a page) as a file served like the uploads; returns its URL. */
	public String keep(String name, byte[] data) throws IOException {
		Files.write(new File(uploads, name).toPath(), data);
		return base() + "/uploads/" + name;
	}

	// ---- replies shared by the action files

	/** A JSON object from name, value pairs. */
	public static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	public static JSONObject ok(String msg, Object... kv) {
		JSONObject o = json(kv);
		try {
			return o.put("status", "1").put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static JSONObject fail(String msg) {
		return json("status", "0", "msg", msg);
	}

	/** {"status":"1","msg":"","data":{"list":[...]}} */
	public static JSONObject list(JSONArray items) {
		return ok("", "data", json("list", items));
	}

	/** The page asked for by page (from 1) and page_size; everything when they are absent. */
	public static <T> List<T> page(List<T> all, Request r) {
		int size = r.num("page_size", 0), page = Math.max(1, r.num("page", 1));
		if (size <= 0) {
			return all;
		}
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	// ---- HTTP

	private void api(HttpExchange ex) throws IOException {
		int code = 200;
		String out;
		try {
			accessLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			Request r = new Request();
			parseUrlencoded(r, ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod())) {
				byte[] body = readAll(ex.getRequestBody());
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (type.startsWith("multipart/form-data")) {
					parseMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
				} else {
					parseUrlencoded(r, new String(body, StandardCharsets.ISO_8859_1));
				}
			}
			Handler h = handlers.get(r.get("action"));
			synchronized (store) {
				out = (h == null ? fail("unknown action") : h.handle(r)).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = fail(String.valueOf(e)).toString();
		}
		send(ex, code, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		File f = new File(uploads, new File(ex.getRequestURI().getPath()).getName());
		if (f.isFile()) {
			String type = java.net.URLConnection.guessContentTypeFromName(f.getName());
			send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toByteArray();
	}

	private static void parseUrlencoded(Request r, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				r.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	/** Splits the body on the boundary; a part with a filename is stored under uploads/. */
	private void parseMultipart(Request r, byte[] body, String boundary) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int from = headEnd + 4, to = next - 2; // data ends before the CRLF of the next boundary
			String name = headerParam(head, "name"), fileName = headerParam(head, "filename");
			if (fileName == null) {
				r.add(name, new String(body, from, to - from, StandardCharsets.UTF_8));
			} else {
				String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "";
				String stored = uploadCount.incrementAndGet() + ext;
				Files.write(new File(uploads, stored).toPath(), java.util.Arrays.copyOfRange(body, from, to));
				r.files.add(new Upload(name, fileName, "/uploads/" + stored));
			}
			pos = next;
		}
	}

	private static String headerParam(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		i += key.length() + 4;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
