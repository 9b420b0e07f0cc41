/*
 * Portal replacement: a small stand-in for the portal server the app talks to,
 * for local runs and tests. It computes its answers from portal-data.json (loaded
 * from the class path as /portalstub/portal-data.json) and from what earlier
 * requests changed (new passwords, posted visit logs and bug reports).
 * It binds to 127.0.0.1 only and uses just the JDK's HttpServer and Gson.
 */
package portalstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PortalServer {

	private static final String PREFIX = "/portalproxy";
	private static final String DATA_RESOURCE = "/portalstub/portal-data.json";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	// ---- shape of portal-data.json ----

	static class Data {
		List<User> users;
		Client client;
		List<Type> types;
		Map<String, List<String>> purview;
		Map<String, FileEntry> files;
	}

	static class User {
		String loginName;
		String password;
		String userId;
		boolean admin;
		String imsi;
	}

	static class Client {
		String clientVersion;
		String clientContent;
		String updateTime;
		String file;
	}

	static class Type {
		String id;
		String className;
		List<App> apps;
	}

	static class App {
		String id;
		String cName;
		String cKey;
		String cUrl;
		String cVersion;
		String target;
		String cIcon;
		String cIconOther;
		String showIndex;
	}

	static class FileEntry {
		String text;
		String color;
	}

	// ---- state ----

	private final Data data;
	/** Served files, keyed by their path below /portalproxy/ (e.g. "files/mail.apk"). */
	private final Map<String, byte[]> files = new HashMap<>();
	/** Current password per login name; changePassword.do changes it. */
	private final Map<String, String> passwords = new HashMap<>();
	/** Form posts kept for visitLog.do and uploadBug.do. */
	private final Map<String, List<Map<String, String>>> posts = new HashMap<>();
	private HttpServer server;
	private ExecutorService executor;

	private PortalServer(Data data) {
		this.data = data;
		for (User u : data.users) {
			passwords.put(u.loginName, u.password);
		}
		for (Map.Entry<String, FileEntry> e : data.files.entrySet()) {
			files.put(e.getKey(), fileBytes(e.getValue()));
		}
		posts.put("visitLog.do", new ArrayList<>());
		posts.put("uploadBug.do", new ArrayList<>());
	}

	// ---- public API ----

	public static PortalServer start(int port) {
		PortalServer portal = new PortalServer(loadData());
		try {
			portal.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
		}
		portal.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal-replacement");
			t.setDaemon(true);
			return t;
		});
		portal.server.setExecutor(portal.executor);
		portal.server.createContext("/", portal::handle);
		portal.server.start();
		return portal;
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The form posts kept for "visitLog.do" or "uploadBug.do", in arrival order. */
	public List<Map<String, String>> received(String endpoint) {
		String name = endpoint.substring(endpoint.lastIndexOf('/') + 1);
		synchronized (posts) {
			List<Map<String, String>> list = posts.get(name);
			return list == null ? Collections.emptyList() : new ArrayList<>(list);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		PortalServer portal = start(port);
		System.out.println(portal.base());
		System.out.println("portal replacement running");
		Thread.currentThread().join();
	}

	// ---- loading ----

	private static Data loadData() {
		try (InputStream in = PortalServer.class.getResourceAsStream(DATA_RESOURCE)) {
			if (in == null) {
				throw new IllegalStateException("missing class path resource " + DATA_RESOURCE);
			}
			return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static byte[] fileBytes(FileEntry entry) {
		if (entry.color != null) {
			return solidPng(entry.color);
		}
		return entry.text == null ? new byte[0] : entry.text.getBytes(StandardCharsets.UTF_8);
	}

	/** A 48x48 PNG of one colour such as "#3366cc". */
	private static byte[] solidPng(String color) {
		System.setProperty("java.awt.headless", "true");
		int rgb = Integer.parseInt(color.replace("#", ""), 16);
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// ---- request handling ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals(PREFIX) || path.equals(PREFIX + "/manage/index.do")) {
				sendHtml(ex, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>portal</title></head>"
						+ "<body><h1>portal replacement</h1></body></html>");
				return;
			}
			if (!path.startsWith(PREFIX + "/")) {
				sendNotFound(ex);
				return;
			}
			String rest = path.substring(PREFIX.length() + 1);
			if (rest.endsWith(".do")) {
				Map<String, String> form = readForm(ex);
				Map<String, Object> answer = answer(rest, form);
				if (answer == null) {
					sendNotFound(ex);
				} else {
					sendJson(ex, answer);
				}
				return;
			}
			byte[] bytes = files.get(rest);
			if (bytes == null) {
				sendNotFound(ex);
			} else {
				send(ex, 200, contentType(rest), bytes);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=UTF-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The JSON answer of an API call, or null when the call is unknown. */
	private Map<String, Object> answer(String call, Map<String, String> form) {
		switch (call) {
			case "getUserMobileNum.do":
				return mobileNum(form.get("imsi"));
			case "checkClient.do":
				return checkClient();
			case "getUserIdAndKey.do":
				return login(form.get("userLoginName"), form.get("password"));
			case "getCommodityListByClassId.do":
				return commodityList();
			case "getPackInfoByCommodityIds.do":
				return packInfo(form.get("ids"));
			case "getPurviewOrHandling.do":
				return purview(form.get("userLoginName"), form.get("id"));
			case "changePassword.do":
				return changePassword(form.get("userLoginName"), form.get("password"));
			case "visitLog.do":
			case "uploadBug.do":
				synchronized (posts) {
					posts.get(call).add(form);
				}
				return map("result", "0");
			default:
				return null;
		}
	}

	private Map<String, Object> mobileNum(String imsi) {
		for (User u : data.users) {
			if (u.imsi != null && u.imsi.equals(imsi)) {
				return map("result", "0", "num", u.loginName);
			}
		}
		return map("result", "1", "message", "未找到该用户");
	}

	private Map<String, Object> checkClient() {
		Client c = data.client;
		byte[] apk = files.get("files/" + c.file);
		return map("result", 0,
				"clientVersion", c.clientVersion,
				"clientContent", c.clientContent,
				"clientSize", String.valueOf(apk == null ? 0 : apk.length),
				"downUrl", base() + PREFIX + "/files/" + c.file,
				"updateTime", c.updateTime);
	}

	private Map<String, Object> login(String loginName, String password) {
		User u = user(loginName);
		boolean ok;
		synchronized (passwords) {
			ok = u != null && password != null && password.equals(passwords.get(loginName));
		}
		if (!ok) {
			return map("result", 1, "message", "用户名或密码错误");
		}
		return map("result", 0,
				"userKeyCode", UUID.randomUUID().toString().replace("-", ""),
				"userId", u.userId,
				"isAdmin", u.admin);
	}

	private Map<String, Object> commodityList() {
		List<Object> list = new ArrayList<>();
		for (Type t : data.types) {
			List<Object> apps = new ArrayList<>();
			for (App a : t.apps) {
				Map<String, Object> m = map("id", a.id,
						"cName", a.cName,
						"cKey", a.cKey,
						"cUrl", withBase(a.cUrl),
						"cVersion", a.cVersion,
						"cSize", String.valueOf(size(a)),
						"target", a.target,
						"cIcon", withBase(a.cIcon),
						"cIconOther", withBase(a.cIconOther),
						"showIndex", a.showIndex);
				m.put("cTypeId", Integer.parseInt(t.id));
				apps.add(m);
			}
			list.add(map("id", t.id, "className", t.className, "listCommodity", apps));
		}
		return map("result", 0, "list", list);
	}

	private Map<String, Object> packInfo(String ids) {
		List<Object> list = new ArrayList<>();
		if (ids != null) {
			for (String id : ids.split(",")) {
				App a = app(id.trim());
				if (a != null) {
					list.add(map("id", a.id, "cVersion", a.cVersion, "cUrl", withBase(a.cUrl)));
				}
			}
		}
		return map("result", 0, "list", list);
	}

	private Map<String, Object> purview(String loginName, String appId) {
		List<String> allowed = data.purview.getOrDefault(loginName == null ? "" : loginName, List.of());
		return map("result", 0, "message", allowed.contains(appId) ? "1" : "0");
	}

	private Map<String, Object> changePassword(String loginName, String password) {
		if (user(loginName) == null || password == null) {
			return map("result", 1, "message", "用户不存在");
		}
		synchronized (passwords) {
			passwords.put(loginName, password);
		}
		return map("result", 0);
	}

	// ---- helpers ----

	private User user(String loginName) {
		for (User u : data.users) {
			if (u.loginName.equals(loginName)) {
				return u;
			}
		}
		return null;
	}

	private App app(String id) {
		for (Type t : data.types) {
			for (App a : t.apps) {
				if (a.id.equals(id)) {
					return a;
				}
			}
		}
		return null;
	}

	/** Byte length of a package app's apk (0 for other apps). */
	private int size(App a) {
		String prefix = "{base}" + PREFIX + "/";
		if (!"package".equals(a.target) || a.cUrl == null || !a.cUrl.startsWith(prefix)) {
			return 0;
		}
		byte[] bytes = files.get(a.cUrl.substring(prefix.length()));
		return bytes == null ? 0 : bytes.length;
	}

	private String withBase(String s) {
		return s == null ? null : s.replace("{base}", base());
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** Fields of the query string and the url-encoded body (body wins). */
	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		parseInto(form, ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		parseInto(form, new String(body, StandardCharsets.UTF_8));
		return form;
	}

	private static void parseInto(Map<String, String> form, String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (path.endsWith(".pdf")) {
			return "application/pdf";
		} else if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".html")) {
			return "text/html; charset=UTF-8";
		}
		return "application/octet-stream";
	}

	private static void sendJson(HttpExchange ex, Map<String, Object> answer) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void sendHtml(HttpExchange ex, String html) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendNotFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
