package com.dalravo.frame.data;

import com.dalravo.ConstManage;
import com.dalravo.MyApplication;
import com.dalravo.frame.bean.FormFile;
import com.frame.utils.LoginUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP client behind ServerProcess. Each call returns a list whose element 0 is the response
 * body, or null when the request failed or was cancelled; processError then tells why.
 */
public class Correspond {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String BOUNDARY = "----dalravo7d4a6d158c9";

	private final Object lock = new Object();
	/** The connection in flight, disconnected by cancel. */
	private HttpURLConnection current;
	private boolean cancelled;
	/** Last failure: 100 (no network, LoginUser.PHONE_NOT_NET) or the HTTP status; 0 when none. */
	private int errorState;

	/** GET webServerIp/?query */
	public ArrayList<String> getState(Map<String, String> params) {
		return send(ConstManage.webServerIp + "/?" + encode(params), null, null);
	}

	/** POST form-urlencoded to webServerIpPost. */
	public ArrayList<String> postState(Map<String, String> params) {
		return send(ConstManage.webServerIpPost, "application/x-www-form-urlencoded; charset=UTF-8",
				encode(params).getBytes(StandardCharsets.UTF_8));
	}

	/** POST form-urlencoded, each map of the list added as repeated fields (day[]=..&time[]=..). */
	public ArrayList<String> postParamsState(Map<String, String> params, ArrayList<HashMap<String, String>> list) {
		StringBuilder sb = new StringBuilder(encode(params));
		if (list != null) {
			for (HashMap<String, String> map : list) {
				String more = encode(map);
				if (more.length() > 0) {
					sb.append(sb.length() > 0 ? "&" : "").append(more);
				}
			}
		}
		return send(ConstManage.webServerIpPost, "application/x-www-form-urlencoded; charset=UTF-8",
				sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** POST multipart/form-data: the fields, then each file under its parameter name. */
	public ArrayList<String> postArrayImgurl(Map<String, String> params, FormFile[] files) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeFields(body, params);
			if (files != null) {
				for (FormFile f : files) {
					// A file that is not on disk is left out of the upload.
					if (f != null && f.getFile() != null && f.getFile().isFile()) {
						writeFile(body, f.getParameterName(), f.getFilname(), f.getContentType(),
								Files.readAllBytes(f.getFile().toPath()));
					}
				}
			}
			return sendMultipart(body);
		} catch (IOException e) {
			return failed(e);
		}
	}

	/** Uploads the avatar (base64 data, or a file path) as the "avatar" file with action and uid. */
	public ArrayList<String> postSaveImgState(String action, String uid, String avatar) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("uid", uid);
		return uploadOne(params, "avatar", avatar);
	}

	/** Uploads one photo (base64 data, or a file path); the reply carries its newUrl. */
	public ArrayList<String> postDangAnImageState(String photosmall) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "upload_image");
		return uploadOne(params, "photosmall", photosmall);
	}

	/**
	 * Hands the last failure to LoginUser (the state and message a screen shows when it gets null)
	 * and returns false, so ServerProcess gives the callback null and the screen reports it.
	 */
	public boolean processError(RequestCallback callback) {
		synchronized (lock) {
			if (errorState == 0 || cancelled) {
				return false;
			}
			LoginUser.message = errorState == LoginUser.PHONE_NOT_NET ? MyApplication.messagenet : MyApplication.message;
			MyApplication.setLoginstate(errorState);
			errorState = 0;
			return false;
		}
	}

	/** Disconnects the request in flight; it then returns null. */
	public void cancel() {
		synchronized (lock) {
			cancelled = true;
			if (current != null) {
				current.disconnect();
			}
		}
	}

	public void Finish() {
		cancel();
		clearCache();
	}

	/** No responses are cached (useCaches off); this forgets the recorded failure. */
	public void clearCache() {
		synchronized (lock) {
			errorState = 0;
		}
	}

	private ArrayList<String> uploadOne(Map<String, String> params, String field, String data) {
		try {
			byte[] bytes;
			if (data != null && new File(data).isFile()) {
				bytes = Files.readAllBytes(new File(data).toPath());
			} else {
				bytes = Base64.getMimeDecoder().decode(data == null ? "" : data);
			}
			boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeFields(body, params);
			writeFile(body, field, field + (png ? ".png" : ".jpg"), png ? "image/png" : "image/jpeg", bytes);
			return sendMultipart(body);
		} catch (IllegalArgumentException e) {
			// Not base64 and not a file: nothing is sent.
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			return failed(e);
		}
	}

	private ArrayList<String> sendMultipart(ByteArrayOutputStream body) throws IOException {
		body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(ConstManage.webServerIpPost, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
	}

	private static void writeFields(ByteArrayOutputStream out, Map<String, String> params) throws IOException {
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static void writeFile(ByteArrayOutputStream out, String field, String name, String type, byte[] data)
			throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\""
				+ name + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		out.write("\r\n".getBytes(StandardCharsets.UTF_8));
	}

	/** name=value pairs, UTF-8 url-encoded; null values are left out. */
	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private ArrayList<String> send(String url, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		synchronized (lock) {
			cancelled = false;
			errorState = 0;
		}
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			synchronized (lock) {
				if (cancelled) {
					return null;
				}
				current = conn;
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				synchronized (lock) {
					errorState = code;
				}
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			ArrayList<String> result = new ArrayList<String>();
			result.add(new String(buf.toByteArray(), StandardCharsets.UTF_8));
			return result;
		} catch (IOException e) {
			return failed(e);
		} finally {
			synchronized (lock) {
				current = null;
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private ArrayList<String> failed(Exception e) {
		synchronized (lock) {
			if (!cancelled) {
				e.printStackTrace();
				errorState = LoginUser.PHONE_NOT_NET;
			}
		}
		return null;
	}
}
