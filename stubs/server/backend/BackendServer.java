/*
 * Stand-in for the game's backend server, which is not rebuilt here. It answers the calls the app makes,
 * on the loopback address and port that the shipped twzw_control.txt names, computed from what it is sent
 * and from the files beside it: updates/CHANNEL/VERSION/ (the files an update lands under the app's root,
 * zipped on request) and push/TYPE.json (the push content for a user type). JDK only.
 *
 * Alone, from the project root: java stubs/server/backend/BackendServer.java
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

	public static final String CONTROL_FILE = "src/main/assets/twzw_control.txt";
	public static final File FOLDER = new File("stubs/server");

	/** Every request the app made, as "METHOD path?query body". */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	private static HttpServer server;
	private static final Map<String, Long> roleCreateTimes = new HashMap<>();
	private static final Set<String> confirmedOrders = new HashSet<>();

	public static void main(String[] args) throws IOException {
		start();
	}

	/** Starts the server once, on the address of the first server in twzw_control.txt. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		String control = new String(Files.readAllBytes(new File(CONTROL_FILE).toPath()), StandardCharsets.UTF_8);
		Matcher address = Pattern.compile("\"https?://([^\":/]+):(\\d+)").matcher(control);
		if (!address.find()) {
			throw new IOException("no server address in " + CONTROL_FILE);
		}
		server = HttpServer.create(new InetSocketAddress(address.group(1), Integer.parseInt(address.group(2))), 0);
		server.createContext("/", BackendServer::handle);
		server.start();
		System.out.println("[backend] listening on " + address.group(1) + ":" + address.group(2));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String request = exchange.getRequestMethod() + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
				+ (body.isEmpty() ? "" : " " + body);
		System.out.println("[backend] " + request);
		received.add(request);
		int status = 200;
		byte[] answer;
		if (path.equals("/qile/server/getChannelVersion.php")) {
			answer = updateList(self, query.get("channel_key"), query.get("version")).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/qile/update/") && path.endsWith(".zip")) {
			File folder = new File(FOLDER, "updates/" + path.substring("/qile/update/".length(), path.length() - 4));
			answer = folder.isDirectory() ? zip(folder) : null;
		} else if (path.equals("/qile/server/getPushContent.php")) {
			File push = new File(FOLDER, "push/" + query.get("type_id") + ".json");
			answer = push.isFile() ? Files.readAllBytes(push.toPath()) : "[]".getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/qile/server/userDev.php") || path.equals("/qile/server/userDeviced.php")) {
			answer = "success".getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/service/role_info")) {
			answer = ("{\"create_time\":\"" + roleCreateTime(query.get("server_id"), query.get("pid")) + "\"}")
					.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/service/confirm/google")) {
			answer = confirmPurchase(body).getBytes(StandardCharsets.UTF_8);
		} else {
			answer = null;
		}
		if (answer == null) {
			status = 404;
			answer = "not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The channel's updates newer than version, oldest first. */
	private static String updateList(String self, String channel, String version) {
		TreeMap<Integer, File> updates = new TreeMap<>();
		File[] folders = new File(FOLDER, "updates/" + channel).listFiles();
		for (File folder : folders == null ? new File[0] : folders) {
			if (folder.getName().matches("\\d+") && Integer.parseInt(folder.getName()) > parseInt(version)) {
				updates.put(Integer.parseInt(folder.getName()), folder);
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (Map.Entry<Integer, File> update : updates.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append("{\"version\":").append(update.getKey())
					.append(",\"filesCount\":").append(countFiles(update.getValue()))
					.append(",\"versionCheckURL\":\"").append(self).append("/qile/update/").append(channel)
					.append('/').append(update.getKey()).append(".zip\"}");
		}
		return json.append(']').toString();
	}

	private static int countFiles(File folder) {
		int count = 0;
		for (File file : folder.listFiles()) {
			count += file.isDirectory() ? countFiles(file) : 1;
		}
		return count;
	}

	/** Zips the folder, each folder's entry before its files. */
	private static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			addToZip(zip, folder, "");
		}
		return bytes.toByteArray();
	}

	private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
				zip.closeEntry();
				addToZip(zip, file, prefix + file.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + file.getName()));
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
	}

	/** When the role was first asked about on that server, in seconds. */
	private static synchronized long roleCreateTime(String serverId, String pid) {
		Long time = roleCreateTimes.get(serverId + "_" + pid);
		if (time == null) {
			time = System.currentTimeMillis() / 1000L;
			roleCreateTimes.put(serverId + "_" + pid, time);
		}
		return time;
	}

	/** "success" the first time a purchase with orderId, purchaseToken and sku comes. */
	private static synchronized String confirmPurchase(String json) {
		String orderId = jsonString(json, "orderId");
		if (orderId == null || jsonString(json, "purchaseToken") == null || jsonString(json, "sku") == null) {
			return "missing field";
		}
		return confirmedOrders.add(orderId) ? "success" : "repeated order";
	}

	private static String jsonString(String json, String key) {
		Matcher value = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
		return value.find() ? value.group(1) : null;
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}
}
