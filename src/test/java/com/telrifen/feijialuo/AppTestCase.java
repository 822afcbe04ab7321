/*
 * Base for the server-backed tests. Before each test it writes a 3000-byte temporary apk, starts
 * an AppServer serving it as version 1.0, and points the static Config urls at that server; after
 * each test it stops the server and deletes the file. Since Config is static, every url a test
 * reaches goes to that test's own server. waitFor lets tests await asynchronous results by running
 * the main looper in a loop.
 */
package com.telrifen.feijialuo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrifen.feijialuo.util.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * Points Config at the server replacement in stubs/ for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected AppServer server;
	protected File apk;

	@Before
	public void startServer() throws IOException {
		startServer("1.0");
	}

	protected void startServer(String version) throws IOException {
		// A subclass may call this again after @Before with another version; the running server is
		// stopped before the new one is created.
		if (server != null) {
			server.stop();
		}
		apk = File.createTempFile("feijialuo", ".apk");
		Files.write(apk.toPath(), new byte[3000]);
		server = new AppServer(0, version, apk);
		Config.SERVER_HOST_LIST = new String[] { server.getUrl() };
		Config.SERVER_HOST = server.getUrl();
		// Reset so a host index left by an earlier test doesn't carry over.
		Config.SERVER_CURRENT = 0;
		Config.URL_TAKEIMG = server.getUrl() + "yipai/image.gateway";
		Config.YIPAI_SERVER_HOST = server.getUrl() + "yipai";
	}

	@After
	public void stopServer() {
		server.stop();
		apk.delete();
	}

	/** Runs the main looper until the condition holds, or fails after 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs whatever background work has posted to the main looper before each check. The
			// condition is always tested at least once, and the loop sleeps 20 ms between rounds,
			// failing with "timed out" once 10 s have passed.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
