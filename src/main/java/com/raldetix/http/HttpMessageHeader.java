package com.raldetix.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

/**
 * Title: HttpMessageHeader
 * Description: HTTP消息头：请求时写出请求行和各字段，响应时读入状态行和各字段
 */
public class HttpMessageHeader extends SimpleHeader {

	private static final String CRLF = "\r\n";

	private int responseCode = -1;

	/**
	 * Reads the status line and the fields up to the blank line, one byte at a time, so no byte
	 * of the body is taken from the stream.
	 */
	public void parseHeader(InputStream in) throws IOException {
		String status = readLine(in);
		if (status == null) {
			throw new IOException("no response");
		}
		// 例如 "HTTP/1.1 200 OK"
		String[] parts = status.split(" ");
		try {
			responseCode = Integer.parseInt(parts[1]);
		} catch (Exception e) {
			responseCode = -1;
		}
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Writes the request line for the URL's path and query, then every field and the blank line.
	 */
	public void printHeadersToStream(URL url, OutputStream out, boolean post) throws IOException {
		String file = url.getFile();
		if (file == null || file.length() == 0) {
			file = "/";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(post ? "POST " : "GET ").append(file).append(" HTTP/1.1").append(CRLF);
		Iterator<KeyValue> iter = headersIterator();
		while (iter.hasNext()) {
			KeyValue kv = iter.next();
			sb.append(kv.getKey()).append(": ").append(kv.getValue()).append(CRLF);
		}
		sb.append(CRLF);
		out.write(sb.toString().getBytes("utf-8"));
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				break;
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return line.toString("utf-8");
	}
}
