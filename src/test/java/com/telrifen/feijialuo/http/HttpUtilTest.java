/*
 * Tests HttpUtil against the test server: the plain get, post and call helpers, an upload and a
 * download that report progress through a Handler, and PostParam's url encoding. The handler runs
 * on the main looper and only records each message's what code. Tests therefore idle the looper
 * before comparing the codes list, whose order shows the sequence of progress events.
 */
package com.telrifen.feijialuo.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.telrifen.feijialuo.AppTestCase;
import com.telrifen.feijialuo.util.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HttpUtilTest extends AppTestCase {

	private final List<Integer> codes = new ArrayList<Integer>();
	/**
	 * Messages reach this callback only when the main looper is idled, so codes stays empty until
	 * then.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));

	private String versionUrl() {
		return server.getUrl() + Config.CID + Config.URL_VERSION;
	}

	private String versionJson() {
		return "{\"ver\":\"1.0\",\"url\":\"" + server.getUrl() + apk.getName() + "\"}";
	}

	@Test
	public void getPostAndCall() {
		assertEquals(versionJson(), HttpUtil.getUrl(versionUrl()));
		// A 404 answer gives null rather than the error page's text.
		assertNull(HttpUtil.getUrl(server.getUrl() + "missing"));
		List<PostParam> params = Arrays.asList(new PostParam("type", "2032"), new PostParam("token", "html"));
		// callUrl returns the raw answer, which getString turns into text.
		assertEquals(versionJson(), HttpUtil.getString(HttpUtil.callUrl(versionUrl(), params, "GET")));
		assertEquals("{\"msg\":\"no file\"}", HttpUtil.postUrl(Config.URL_TAKEIMG, params));
		// A url ending in "?" with no params still gets the version JSON.
		assertEquals(versionJson(), HttpUtil.callUrl(versionUrl() + "?"));
	}

	@Test
	public void uploadReportsProgressAndReturnsTheAnswer() {
		byte[] photo = new byte[2500];
		byte[] answer = HttpUtil.uploadUrl(Config.URL_TAKEIMG, Arrays.asList(new PostParam("type", "2032")),
				new PostParam("UploadFile", "p.jpeg", photo), handler);
		assertEquals("{\"url\":\"" + server.getUrl() + "yipai/result.html?file=p.jpeg&size=2500\"}",
				HttpUtil.getString(answer));
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first eight codes are fixed, one 1101, six 1102 and then 1103, and the last
		// code must be 1105; whatever lies between isn't checked.
		assertEquals(Arrays.asList(1101, 1102, 1102, 1102, 1102, 1102, 1102, 1103), codes.subList(0, 8));
		assertEquals(1105, (int) codes.get(codes.size() - 1));
	}

	@Test
	public void downloadWritesTheFileWithProgress() throws Exception {
		File target = File.createTempFile("download", ".apk");
		assertTrue(HttpUtil.downloadFile(server.getUrl() + apk.getName(), target.getPath(), handler));
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(target.toPath()));
		shadowOf(Looper.getMainLooper()).idle();
		// A full download of the 3000-byte file gives 1111, four 1112 and then 1113.
		assertEquals(Arrays.asList(1111, 1112, 1112, 1112, 1112, 1113), codes);

		codes.clear();
		assertFalse(HttpUtil.downloadFile(server.getUrl() + "missing.apk", target.getPath(), handler));
		shadowOf(Looper.getMainLooper()).idle();
		// A missing file gives only 1111 then 1114, and downloadFile returns false.
		assertEquals(Arrays.asList(1111, 1114), codes);
		target.delete();
	}

	@Test
	public void paramsAreUrlEncoded() {
		// null encodes to an empty string; a space becomes "+", "&" and "=" are percent-escaped,
		// and a non-ASCII character becomes its UTF-8 bytes, three escapes here.
		assertEquals("", PostParam.encode(null));
		assertEquals("a+b%26c%3D", PostParam.encode("a b&c="));
		assertEquals("%E9%A3%9E", PostParam.encode("飞"));
		// A null value gives "name=" with nothing after it, and pairs are joined with "&".
		assertEquals("q=a+b&empty=", PostParam.getParams(Arrays.asList(new PostParam("q", "a b"), new PostParam("empty", null))));
	}
}
