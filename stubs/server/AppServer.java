/*
 * Stand-in for the app's servers, which can't be had here: the update server (CID + "!version"),
 * the download of the package it offers, and the photo gateway (Config.URL_TAKEIMG). It answers on
 * this machine only. JDK only; start it with
 *
 *   java stubs/server/AppServer.java [port] [version] [package file]
 *
 * (defaults: 8808, 1.0, feijialuo.apk), then point Config.SERVER_HOST_LIST, URL_TAKEIMG and
 * YIPAI_SERVER_HOST at http://127.0.0.1:port/.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final HttpServer server;
	private final String version;
	private final File apk;

	/** port 0 takes a free one */
	public AppServer(int port, String version, File apk) throws IOException {
		this.version = version;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		if (path.endsWith("!version")) {
			// what the update check reads: the version served and where to fetch it
			send(ex, 200, "application/json", "{\"ver\":\"" + version + "\",\"url\":\"" + getUrl()
					+ apk.getName() + "\"}");
		} else if (path.equals("/" + apk.getName()) && apk.isFile()) {
			send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
		} else if (path.endsWith("image.gateway")) {
			send(ex, 200, "application/json", recognize(ex.getRequestHeaders().getFirst("Content-Type"), body));
		} else {
			send(ex, 404, "text/plain", "not found: " + path);
		}
	}

	/**
	 * Reads the multipart form; the answer's url names a page for the file part it received.
	 */
	private String recognize(String contentType, byte[] body) {
		Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (b.find()) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
				int end = part.indexOf("\r\n\r\n");
				Matcher f = FILENAME.matcher(end < 0 ? "" : part.substring(0, end));
				if (f.find()) {
					// the part's data ends with the CRLF before the next boundary
					int size = part.length() - end - 4 - 2;
					String name = URLEncoder.encode(f.group(1), StandardCharsets.UTF_8);
					return "{\"url\":\"" + getUrl() + "yipai/result.html?file=" + name + "&size=" + size + "\"}";
				}
			}
		}
		return "{\"msg\":\"no file\"}";
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
		String version = args.length > 1 ? args[1] : "1.0";
		File apk = new File(args.length > 2 ? args[2] : "feijialuo.apk");
		AppServer server = new AppServer(port, version, apk);
		System.out.println("serving version " + version + " (" + apk + ") at " + server.getUrl());
	}
}
