/*
 * Stand-in for the app's picture server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that keeps what it is sent in memory and serves only what the app and its
 * gallery page call.
 *
 *   POST /Uploads         multipart: upfile (a PNG), uuid, local, model, name, comment, packageName
 *   POST /Firsts          uuid, local, model, name, packageName: records the device
 *   GET  /Galleries/f     the gallery page, newest first, and the script the app calls
 *   GET  /Galleries/mine  ?uuid=: the ids of that uploader's pictures, for the page's setUserId
 *   POST /Galleries/delete id, uuid: removes the picture if uuid uploaded it
 *
 * goodGallery() shows the pictures that have a comment, the longest comment first;
 * pickupGallery() shows each uploader's newest picture. The server computes both lists.
 *
 * Start: java stubs/pictureserver/PictureServer.java [port]   (8765 by default, as mpict_url)
 */
package pictureserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public final class PictureServer {

	public static final int DEFAULT_PORT = 8765;

	/** One uploaded picture: its PNG and the fields sent with it. */
	public static final class Picture {
		public final int id;
		public final byte[] png;
		public final Map<String, String> fields;

		Picture(final int id, final byte[] png, final Map<String, String> fields) {
			this.id = id;
			this.png = png;
			this.fields = fields;
		}
	}

	/** Newest last. */
	public final List<Picture> pictures = Collections.synchronizedList(new ArrayList<Picture>());
	/** Registered devices by uuid. */
	public final Map<String, Map<String, String>> devices =
			Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
	private final HttpServer server;
	private int nextId = 1;

	public PictureServer(final int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/Uploads", exchange -> {
			Map<String, byte[]> parts = multipart(exchange);
			Map<String, String> fields = new HashMap<>();
			for (Map.Entry<String, byte[]> part : parts.entrySet()) {
				if (!part.getKey().equals("upfile")) {
					fields.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
				}
			}
			byte[] png = parts.get("upfile");
			if (png == null) {
				reply(exchange, 400, "text/plain", "no upfile");
				return;
			}
			synchronized (this) {
				pictures.add(new Picture(nextId++, png, fields));
			}
			reply(exchange, 200, "text/plain", "OK");
		});
		server.createContext("/Firsts", exchange -> {
			Map<String, String> fields = form(body(exchange));
			devices.put(fields.getOrDefault("uuid", ""), fields);
			reply(exchange, 200, "text/plain", "OK");
		});
		server.createContext("/Galleries/f", exchange ->
				reply(exchange, 200, "text/html; charset=UTF-8", page()));
		server.createContext("/Galleries/mine", exchange -> {
			String uuid = form(exchange.getRequestURI().getRawQuery()).getOrDefault("uuid", "");
			StringJoiner ids = new StringJoiner(",", "[", "]");
			for (Picture picture : snapshot()) {
				if (uuid.equals(picture.fields.get("uuid"))) {
					ids.add(Integer.toString(picture.id));
				}
			}
			reply(exchange, 200, "application/json", ids.toString());
		});
		server.createContext("/Galleries/delete", exchange -> {
			Map<String, String> fields = form(body(exchange));
			boolean removed = pictures.removeIf(picture ->
					Integer.toString(picture.id).equals(fields.get("id"))
					&& picture.fields.get("uuid") != null
					&& picture.fields.get("uuid").equals(fields.get("uuid")));
			reply(exchange, removed ? 200 : 403, "text/plain", removed ? "OK" : "not yours");
		});
	}

	public static void main(final String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new PictureServer(port).start();
		System.out.println("Picture server on http://localhost:" + port);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private List<Picture> snapshot() {
		synchronized (pictures) {
			return new ArrayList<>(pictures);
		}
	}

	/** The gallery page: the pictures as data, newest first, and the functions the app calls. */
	private String page() {
		List<Picture> all = snapshot();
		Collections.reverse(all);
		StringJoiner data = new StringJoiner(",", "[", "]");
		for (Picture picture : all) {
			data.add("{\"id\":" + picture.id
					+ ",\"name\":" + json(picture.fields.get("name"))
					+ ",\"comment\":" + json(picture.fields.get("comment"))
					+ ",\"image\":\"" + Base64.getEncoder().encodeToString(picture.png) + "\"}");
		}
		List<Picture> good = new ArrayList<>();
		for (Picture picture : all) {
			if (!picture.fields.getOrDefault("comment", "").isEmpty()) {
				good.add(picture);
			}
		}
		good.sort((a, b) -> b.fields.get("comment").length() - a.fields.get("comment").length());
		Map<String, Picture> newestByUploader = new LinkedHashMap<>();
		for (Picture picture : all) {
			newestByUploader.putIfAbsent(picture.fields.getOrDefault("uuid", ""), picture);
		}
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>Gallery</title></head>"
				+ "<body><div id=\"gallery\"></div><script>\n"
				+ "var pictures = " + data + ";\n"
				+ "var good = " + ids(good) + ";\n"
				+ "var pickup = " + ids(newestByUploader.values()) + ";\n"
				+ "var userId = '', mine = [], shown = pictures;\n"
				+ "function esc(s) { return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }\n"
				+ "function render(list) {\n"
				+ "  shown = list;\n"
				+ "  document.getElementById('gallery').innerHTML = list.map(function (p) {\n"
				+ "    return '<div><img src=\"data:image/png;base64,' + p.image + '\" width=\"100%\">'\n"
				+ "      + '<p>' + esc(p.name) + '</p><p>' + esc(p.comment) + '</p>'\n"
				+ "      + (mine.indexOf(p.id) >= 0 ? '<a href=\"batu://' + p.id + '\">&#x2715;</a>' : '')\n"
				+ "      + '</div>';\n"
				+ "  }).join('');\n"
				+ "}\n"
				+ "function byIds(ids) {\n"
				+ "  return pictures.filter(function (p) { return ids.indexOf(p.id) >= 0; })\n"
				+ "    .sort(function (a, b) { return ids.indexOf(a.id) - ids.indexOf(b.id); });\n"
				+ "}\n"
				+ "function setUserId(id) {\n"
				+ "  userId = id;\n"
				+ "  var x = new XMLHttpRequest();\n"
				+ "  x.open('GET', '/Galleries/mine?uuid=' + encodeURIComponent(id));\n"
				+ "  x.onload = function () { mine = JSON.parse(x.responseText); render(shown); };\n"
				+ "  x.send();\n"
				+ "}\n"
				+ "function showGallery(type, keyword) {\n"
				+ "  render(type === undefined ? pictures : pictures.filter(function (p) {\n"
				+ "    return String(p[type] || '').indexOf(keyword) >= 0;\n"
				+ "  }));\n"
				+ "}\n"
				+ "function goodGallery() { render(byIds(good)); }\n"
				+ "function pickupGallery() { render(byIds(pickup)); }\n"
				+ "function deleteGallery(id) {\n"
				+ "  var x = new XMLHttpRequest();\n"
				+ "  x.open('POST', '/Galleries/delete');\n"
				+ "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
				+ "  x.onload = function () { location.reload(); };\n"
				+ "  x.send('id=' + encodeURIComponent(id) + '&uuid=' + encodeURIComponent(userId));\n"
				+ "}\n"
				+ "render(pictures);\n"
				+ "</script></body></html>";
	}

	private static String ids(final Iterable<Picture> pictures) {
		StringJoiner ids = new StringJoiner(",", "[", "]");
		for (Picture picture : pictures) {
			ids.add(Integer.toString(picture.id));
		}
		return ids.toString();
	}

	/** A JSON string literal that is also safe inside a script element. */
	private static String json(final String value) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : (value == null ? "" : value).toCharArray()) {
			if (c == '"' || c == '\\' || c == '<' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	private static String body(final HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Fields of an application/x-www-form-urlencoded body or query. */
	private static Map<String, String> form(final String encoded) {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The parts of a multipart/form-data body by name, each as its raw bytes. */
	private static Map<String, byte[]> multipart(final HttpExchange exchange) throws IOException {
		Map<String, byte[]> parts = new HashMap<>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
		// ISO-8859-1 maps each byte to one char, so the PNG's bytes come back unchanged.
		String body = new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static void reply(final HttpExchange exchange, final int status, final String type,
			final String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
