/*
 * Exercises the raldetix http layer against the test server. It covers SimpleConnection's get,
 * post and type-filtered calls, HttpSocketConnectionLoader's listener callbacks for errors and
 * answers, the multipart body built by postStream, and the parsing, printing and list rules of
 * HttpMessageHeader and SimpleHeader. The loader tests gather callback results in one-element
 * arrays written by the anonymous listeners. Their assertions follow submitFormFiles directly, so
 * they rely on every callback having run by the time it returns.
 */
package com.raldetix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.util.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import org.junit.Test;

public class SimpleConnectionTest extends AppTestCase {

	@Test
	public void getPostAndTypedCalls() throws Exception {
		URL version = new URL(server.getUrl() + Config.CID + Config.URL_VERSION);
		String json = "{\"ver\":\"1.0\",\"url\":\"" + server.getUrl() + apk.getName() + "\"}";
		// The byte-array variant and the charset variant must give the same JSON text.
		assertEquals(json, new String(SimpleConnection.commitParameterWithGet(version), "utf-8"));
		assertEquals(json, SimpleConnection.commitParameterWithGet(version, "utf-8"));
		// A post with no fields and no file gets the server's no-file answer.
		assertEquals("{\"msg\":\"no file\"}", SimpleConnection.commitParameterWithPost(new URL(Config.URL_TAKEIMG), "utf-8"));
		assertEquals(json, new String(SimpleConnection.commitParameterGetSpecifiedType(version, "json"), "utf-8"));
		// The typed call returns the body only when the answer's type matches the requested name,
		// and null otherwise.
		assertNull(SimpleConnection.commitParameterGetSpecifiedType(version, "image"));
	}

	@Test
	public void errorAnswerAndMissingUrlReachTheCaller() {
		final String[] error = new String[1];
		// Only onError may fire here; receiveFilish fails the test if an error answer is handed
		// over as a body.
		HttpSocketConnectionLoader loader = new HttpSocketConnectionLoader(new SimpleHttpConnectionListener() {
			public void receiveFilish(byte[] data, int size) {
				fail("no body expected");
			}

			public void onError(Exception e, String simpleMessage, int code) {
				// Joins message and code as "message/code" so one comparison checks both.
				error[0] = simpleMessage + "/" + code;
			}
		}, null);
		// The content type is left null for this file.
		FormFile[] files = { new FormFile("a.jpeg", new byte[10], "UploadFile", null) };
		loader.submitFormFiles(server.getUrl() + "missing", new SimpleHeader(), files);
		// The server's 404 reaches onError as message "response code:404" with code 404, and
		// receiveFilish is never called.
		assertEquals("response code:404/404", error[0]);
		try {
			// A null url throws FileUpLoadNullPointerException straight to the caller instead of
			// going through onError.
			loader.submitFormFiles(null, new SimpleHeader(), files);
			fail();
		} catch (FileUpLoadNullPointerException expected) {
		}
	}

	@Test
	public void twoLoadersKeepTheirOwnAnswers() {
		// Slot 0 holds the first loader's answer and slot 1 the second's.
		final String[] answers = new String[2];
		final HttpSocketConnectionLoader second = new HttpSocketConnectionLoader(new SimpleHttpConnectionListener() {
			public void receiveFilish(byte[] data, int size) {
				answers[1] = new String(data);
			}
		}, null);
		HttpSocketConnectionLoader first = new HttpSocketConnectionLoader(new SimpleHttpConnectionListener() {
			// This may fire more than once, starting another second upload each time; each of them
			// writes the same slot, answers[1].
			public void receiving(int contentLen, int receivedLen, float percent, int usedMillisecond) {
				// the second upload runs while the first is reading its answer
				second.submitFormFiles(Config.URL_TAKEIMG, new SimpleHeader(),
						new FormFile[] { new FormFile("b.jpeg", new byte[20], "UploadFile", "image/jpeg") });
			}

			public void receiveFilish(byte[] data, int size) {
				answers[0] = new String(data);
			}
		}, null);
		first.submitFormFiles(Config.URL_TAKEIMG, new SimpleHeader(),
				new FormFile[] { new FormFile("a.jpeg", new byte[10], "UploadFile", "image/jpeg") });
		// Each loader must get its own body, so the upload nested inside the first one's read must
		// not disturb the first loader's buffer.
		assertTrue(answers[0], answers[0].contains("file=a.jpeg&size=10"));
		assertTrue(answers[1], answers[1].contains("file=b.jpeg&size=20"));
	}

	@Test
	public void multipartBody() throws Exception {
		SimpleHeader form = new SimpleHeader();
		form.add("type", "2032");
		FormFile file = new FormFile("a.jpeg", "xyz".getBytes(), "UploadFile", "image/jpeg");
		String b = SimpleConnection.BOUNDARY;
		// One part per form field, then one per file with Content-Disposition and Content-Type,
		// each line ending in CRLF, and a closing boundary ending in "--". The field part has a
		// space after the semicolon while the file part has none, and the match is byte for byte.
		assertEquals("--" + b + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n2032\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data;name=\"UploadFile\";filename=\"a.jpeg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\nxyz\r\n--" + b + "--\r\n",
				new String(SimpleConnection.postStream(form, new FormFile[] { file })));
	}

	@Test
	public void headersAreParsedAndPrinted() throws Exception {
		InputStream in = new ByteArrayInputStream(
				"HTTP/1.1 404 Not Found\r\nContent-Length: 3\r\nX-Tag:  a \r\n\r\nabc".getBytes());
		HttpMessageHeader response = new HttpMessageHeader();
		response.parseHeader(in);
		assertEquals(404, response.getResponseCode());
		assertEquals("3", response.findValue("content-length"));
		assertEquals("a", response.findValue("X-Tag"));
		// parseHeader stops right after the blank line, so the body's first byte, 'a', is still
		// unread.
		assertEquals('a', in.read());

		HttpMessageHeader request = new HttpMessageHeader();
		request.add("Host", "m.test");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// true gives POST; the request line carries only the path and query, not the host or port.
		request.printHeadersToStream(new URL("http://m.test:81/yipai/image.gateway?m=android"), out, true);
		assertEquals("POST /yipai/image.gateway?m=android HTTP/1.1\r\nHost: m.test\r\n\r\n", out.toString());
		out.reset();
		// A url with no path prints "/" as the request target.
		request.printHeadersToStream(new URL("http://m.test"), out, false);
		assertEquals("GET / HTTP/1.1\r\nHost: m.test\r\n\r\n", out.toString());
	}

	@Test
	public void headerListRules() {
		SimpleHeader h = new SimpleHeader();
		// Adds A, b, A, b, A with values v0 to v4, so "A" sits at indexes 0, 2 and 4 and "b" at 1
		// and 3.
		for (int i = 0; i < 5; i++) {
			h.add(i % 2 == 0 ? "A" : "b", "v" + i);
		}
		assertEquals(5, h.size());
		// findValue ignores case and returns the last match, v4 at index 4. getKey by name gives
		// that same index, and getKey with index 5, past the end, gives null.
		assertEquals("v4", h.findValue("a"));
		assertEquals(4, h.getKey("a"));
		assertNull(h.getKey(5));
		// set by name replaces only the last match, index 4, and leaves v2 at index 2.
		h.set("a", "new");
		assertEquals("v2", h.getValue(2));
		assertEquals("new", h.getValue(4));
		// setIfNotSet does nothing when the key is present in any case ("B" matches "b") and
		// appends when it is absent, giving 6 entries.
		h.setIfNotSet("B", "ignored");
		h.setIfNotSet("c", "c1");
		assertEquals("c1", h.findValue("c"));
		h.set(-1, "d", "x");
		h.set(99, "d", "d1");
		// The two index-based sets, with -1 and 99, grow the list by just one entry: a single "d".
		assertEquals(7, h.size());
		h.add("b", "v5");
		// remove drops every "b" whatever its case, the one just added included, leaving A, A, A,
		// c, d in their original order.
		h.remove("B");
		assertEquals(-1, h.getKey("b"));
		Iterator<KeyValue> it = h.headersIterator();
		StringBuilder keys = new StringBuilder();
		while (it.hasNext()) {
			keys.append(it.next().getKey());
		}
		assertEquals("AAAcd", keys.toString());
		// reset empties the list, so the size is zero and the iterator has nothing.
		h.reset();
		assertEquals(0, h.size());
		assertFalse(h.headersIterator().hasNext());
	}
}
