// Stands in for the app's community server (server.example, www.server.example: /meitian_tuijian/)
// and its version-check servers (www.update-server.example, www.savemoney.example), which do not
// exist. JDK only; listens on 127.0.0.1:80, the host names pointed here by -Djdk.net.hosts.file.
// It keeps users, recommendations, comments and points in memory and answers from them, as the
// callers read: the answer is URL-encoded (they URLDecoder.decode it), then JSON or a sentinel.
// Start: start() (idempotent) or main(). Newest release: setRelease(..) or the system properties
// stub.release.ver (default 1.0), stub.release.feature, stub.release.downloadurl.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerStub {

	static final int JIFEN_SHAI_PIC = 10;//晒图一次得的积分
	static final String PIC_PATH = "/meitian_tuijian/pic/";

	static HttpServer server;
	static String releaseVer = System.getProperty("stub.release.ver", "1.0");
	static String releaseFeature = System.getProperty("stub.release.feature", "修复了一些问题");
	static String releaseUrl = System.getProperty("stub.release.downloadurl", "http://www.update-server.example/savemoney.apk");

	static class User { String nickName, pwd; int jifen; }
	static class Topic { int id; String idMd5, topic, nickName, addTime, pic; byte[] picBytes; }
	static class Pinglun { int topicId; String content, nickName, addTime; }

	static final Map<String, User> users = new HashMap<>();
	static final List<Topic> topics = new ArrayList<>();
	static final List<Pinglun> pingluns = new ArrayList<>();

	public static synchronized void start() {
		if (server != null) return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", ServerStub::handle);
		server.start();
	}

	public static synchronized void setRelease(String ver, String feature, String downloadurl) {
		releaseVer = ver;
		releaseFeature = feature;
		releaseUrl = downloadurl;
	}

	public static void main(String[] args) {
		start();
		System.out.println("ServerStub listening on 127.0.0.1:80");
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "text/html; charset=utf-8";
		Map<String, String> f = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes(), f, files);
		synchronized (ServerStub.class) {
			if (path.startsWith(PIC_PATH)) {
				Topic t = topic(path.substring(PIC_PATH.length()).replace(".jpg", ""));
				out = t == null ? null : t.picBytes;
				type = "image/jpeg";
			} else {
				String a = answer(path, f, files);
				out = a == null ? null : URLEncoder.encode(a, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
			}
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		}
		ex.close();
	}

	// null: nothing served there (404)
	static String answer(String path, Map<String, String> f, Map<String, byte[]> files) {
		String dt = f.getOrDefault("dt", "");
		if (path.equals("/_checkVer/verAndroidComSaveMoney.php") || path.equals("/moVerAndroidComSaveMoney.php")) {
			if (!dt.equals("checkVer")) return null;
			return "{\"ver\":" + q(releaseVer) + ",\"feature\":" + q(releaseFeature) + ",\"downloadurl\":" + q(releaseUrl) + "}";
		}
		if (path.equals("/meitian_tuijian/at_user.php")) {
			// RegLogin sends userName, userPwd (the md5 it keeps) and userNickName URL-encoded
			String email = urlDec(f.get("userName")).trim(), pwd = urlDec(f.get("userPwd"));
			User u = users.get(email);
			switch (dt) {
			case "userReg":
				if (email.equals("") || pwd.equals("")) return "errorUserNameAndPwd";
				if (u != null) return "{\"code\":\"102\"}";//邮箱已经有了
				u = new User();
				u.nickName = urlDec(f.get("userNickName"));
				u.pwd = pwd;
				users.put(email, u);
				return "{\"code\":\"101\"}";
			case "userLogin":
				if (email.equals("") || pwd.equals("")) return "errorUserNameAndPwd";
				if (u == null || !u.pwd.equals(pwd)) return "errorUserNameOrPwd";
				return "{\"code\":\"100\",\"userNickName\":" + q(u.nickName) + "}";
			case "getUserJifen":
				if (u == null || !u.pwd.equals(pwd)) return "errorUserNameOrPwd";
				return "{\"jifen\":\"" + u.jifen + "\"}";
			default:
				return null;
			}
		}
		if (!path.equals("/meitian_tuijian/at.php")) return null;
		// ShaiTu and AddPinglun send userLoginName, userPwd and their text base64-encoded
		User u = users.get(b64Dec(f.get("userLoginName")));
		if (u != null && !u.pwd.equals(b64Dec(f.get("userPwd")))) u = null;
		switch (dt) {
		case "addShaiPic": {
			if (u == null) return "{\"code\":\"104\"}";//没有登录
			Topic t = new Topic();
			t.id = topics.size() + 1;
			t.idMd5 = md5(String.valueOf(t.id));
			t.topic = b64Dec(f.get("xl_topic"));
			t.nickName = u.nickName;
			t.addTime = now();
			t.picBytes = files.get("shai_main_pic");
			t.pic = t.picBytes == null ? "" : "http://www.server.example" + PIC_PATH + t.id + ".jpg";
			topics.add(t);
			u.jifen += JIFEN_SHAI_PIC;
			return "{\"code\":\"100\",\"id\":\"" + t.id + "\"}";
		}
		case "addPinglun": {
			Topic t = topic(f.get("topic_id"));
			if (t == null || !t.idMd5.equals(f.get("pppp"))) return "{\"code\":\"105\"}";//没有这条推荐
			if (u == null) return "{\"code\":\"104\"}";
			Pinglun p = new Pinglun();
			p.topicId = t.id;
			p.content = b64Dec(f.get("content"));
			p.nickName = u.nickName;
			p.addTime = now();
			pingluns.add(p);
			return "{\"code\":\"100\"}";
		}
		case "getTuijianList": {
			StringBuilder sb = new StringBuilder();
			for (int i = topics.size() - 1; i >= 0; i--) {
				Topic t = topics.get(i);
				sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":\"").append(t.id).append("\",\"idMd5\":").append(q(t.idMd5))
						.append(",\"topic\":").append(q(t.topic)).append(",\"nickName\":").append(q(t.nickName))
						.append(",\"addTime\":").append(q(t.addTime)).append(",\"pic\":").append(q(t.pic)).append("}");
			}
			return "{\"code\":\"100\",\"list\":[" + sb + "]}";
		}
		case "getPinglunList": {
			Topic t = topic(f.get("topic_id"));
			if (t == null) return "{\"code\":\"105\"}";
			StringBuilder sb = new StringBuilder();
			for (int i = pingluns.size() - 1; i >= 0; i--) {
				Pinglun p = pingluns.get(i);
				if (p.topicId != t.id) continue;
				sb.append(sb.length() == 0 ? "" : ",").append("{\"content\":").append(q(p.content)).append(",\"nickName\":")
						.append(q(p.nickName)).append(",\"addTime\":").append(q(p.addTime)).append("}");
			}
			return "{\"code\":\"100\",\"list\":[" + sb + "]}";
		}
		default:
			return null;
		}
	}

	static Topic topic(String id) {
		for (Topic t : topics) {
			if (String.valueOf(t.id).equals(id)) return t;
		}
		return null;
	}

	static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	// multipart/form-data as httpmime's MultipartEntity writes it; file parts (with a filename) go to files
	static void parseMultipart(String contentType, byte[] body, Map<String, String> f, Map<String, byte[]> files) {
		if (contentType == null || !contentType.contains("boundary=")) return;
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			String value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			Matcher m = NAME.matcher(head);
			if (!m.find()) continue;
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				files.put(m.group(1), bytes);
			} else {
				f.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	static String urlDec(String s) {
		return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String b64Dec(String s) {
		return s == null ? "" : new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// a JSON string
	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
