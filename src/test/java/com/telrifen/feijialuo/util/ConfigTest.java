/*
 * Exercises Config's static URL builders, its choice and saving of the server index, and the
 * encoding of the common query parameters. Robolectric activities supply the SharedPreferences
 * that keep server_id. Config's fields are static and shared by all tests, so each test sets the
 * ones it reads first.
 */
package com.telrifen.feijialuo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void urlBuilders() {
		Config.SERVER_HOST = "http://127.0.0.1:1/";
		assertEquals("http://127.0.0.1:1/feijialuo!home", Config.getCallUrl(Config.URL_HOME));
		// A full URL is passed through unchanged rather than prefixed with SERVER_HOST.
		assertEquals("https://other.test/x", Config.getCallUrl("https://other.test/x"));
		// An empty URL becomes about:blank. A URL on another host gets no parameters. On
		// SERVER_HOST they are appended after "?", or after "&" when a query already exists.
		assertEquals("about:blank", Config.getParamUrl(""));
		assertEquals("http://other.test/x", Config.getParamUrl("http://other.test/x"));
		assertEquals("http://127.0.0.1:1/a?" + Config.getCommonParam(), Config.getParamUrl("http://127.0.0.1:1/a"));
		assertEquals("http://127.0.0.1:1/a?b=1&" + Config.getCommonParam(), Config.getParamUrl("http://127.0.0.1:1/a?b=1"));
		assertEquals(Config.DEFAULT_HOST_NAME + Config.POSIX_HELP, Config.getNewHelpUrl());
		assertEquals(Config.DEFAULT_HOST_NAME + Config.POSIX_FAILURE, Config.getUrlByType(9));
		assertEquals(Config.YIPAI_SERVER_HOST + Config.BAR_URL + "1", Config.getLinkUrl(Config.BAR_URL + "1"));
	}

	@Test
	public void serverIndexIsKeptInRangeAndSaved() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Config.SERVER_HOST_LIST = new String[] { "http://127.0.0.1:1/", "http://127.0.0.1:2/" };
		// A saved index of 5 is out of range for this two-entry list, so initParam falls back to
		// index 0.
		activity.getSharedPreferences(Config.CID, 0).edit().putInt("server_id", 5).commit();
		Config.SERVER_HOST = null;
		Config.initParam(activity);
		assertEquals(0, Config.SERVER_CURRENT);
		assertEquals("http://127.0.0.1:1/", Config.SERVER_HOST);

		// Index 2 is also out of range, so the current server stays at 0. Index 1 is valid, so it
		// switches the host and saves server_id.
		Config.chgServer(activity, 2);
		assertEquals(0, Config.SERVER_CURRENT);
		Config.chgServer(activity, 1);
		assertEquals("http://127.0.0.1:2/", Config.SERVER_HOST);
		assertEquals(1, activity.getSharedPreferences(Config.CID, 0).getInt("server_id", 0));
		Config.SERVER_HOST = null;
		// A fresh initParam reads the saved index 1 back.
		Config.initParam(activity);
		assertEquals(1, Config.SERVER_CURRENT);
	}

	@Test
	public void commonParamsAreEncoded() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Config.initParam(activity);
		String saved = Config.MODEL;
		Config.MODEL = "Mi 2&3";
		try {
			String params = Config.getCommonParam();
			// Values are form-encoded: the space in "Mi 2&3" becomes "+" and the "&" becomes
			// "%26", so the model cannot split the query.
			assertTrue(params, params.startsWith("m=android&model=Mi+2%263&os="));
			assertTrue(params, params.contains("&cid=feijialuo&ver=" + Config.VER + "&sr=" + Config.SR + "&uid="));
			assertTrue(params, params.endsWith("&userid="));
		} finally {
			Config.MODEL = saved;
		}
	}
}
