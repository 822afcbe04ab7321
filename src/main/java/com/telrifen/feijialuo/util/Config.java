/*
 * Holds process-wide static settings for the app and builds its request URLs from them. initParam
 * fills each unset value once per process: the server host, chosen by a saved index into
 * SERVER_HOST_LIST, the version string, and the device's screen, Wi-Fi address and phone number.
 * chgServer switches the host and saves the new index under the same preferences name (CID) that
 * initParam reads. getCallUrl and getParamUrl turn relative paths into full URLs and append the
 * common device query. SERVER_HOST must be set before getParamUrl runs, because startsWith(null)
 * throws.
 */
package com.telrifen.feijialuo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;

import com.telrifen.feijialuo.http.PostParam;

import java.text.MessageFormat;

public class Config {
	
	
	/**
	 * 页面类型：提示、失败、帮助
	 */
	public static final int TYPE_PROMPT_PAGE = 0;
	public static final int TYPE_FAILURE_PAGE = 1;
	public static final int TYPE_HELP_PAGE = 2;
	
	//配置地址
	public static final String POSIX_PROMPT = "/feijialuo/android/topshow.txt";
	public static final String POSIX_FAILURE = "/feijialuo/android/failure.html";
	public static final String POSIX_HELP = "/feijialuo/android/more.html";
	public static final String DEFAULT_HOST_NAME = "http://m.scanhub.example";

	//应用访问串号
	public static String CID = "feijialuo";

	//应用的版本，initParam 按包的版本填写
	public static String VER = null;

	//默认服务器地址
	public static String[] SERVER_HOST_LIST = {"http://m.mirrorone.example/","http://m.mirrortwo.example/"};
	
	/**
	 * Index into SERVER_HOST_LIST. It is kept in step with SERVER_HOST by initParam and chgServer.
	 */
	public static int SERVER_CURRENT = 0;

	//联网地址
	public static String SERVER_HOST = null;
	public static String YIPAI_SERVER_HOST = "http://m.mirrortwo.example/yipai";
	public static String URL_HOME = "!home";
	public static String URL_MORE = "!more";
	public static String URL_HELP = "!help";
	public static String URL_VERSION = "!version";
	public static String URL_TIPS = "!tips";
	public static String URL_TAKEIMG = "http://m.scanhub.example/yipai/image.gateway";
	public static String URL_BARCODE = "!barcode?bc=";
	public static String URL_BAR2LOG = "!bar2log?bc=";
	public static String URL_BAR2URL = "!bar2url?id=";
	public static final String BAR_URL = "/zhongfang/barcode.jsp?bc=";
	public static final String BAR_URL2 = "/zhongfang/barcode2.jsp?bc=";

	
	//应用版本号
	public static String VER_CODE = null;

	//手机识别
	public static String M = "android"; //非重要参数，保留

	//手机型号
	public static String MODEL = Build.MODEL; //非重要参数，保留

	//手机系统版本
	public static String OS = Build.VERSION.RELEASE; //非重要参数，保留

	//显示宽高
	public static String SR = null; //非重要参数，保留

	//用户登陆号 用户ID
	public static String UID = Build.PRODUCT;

	//手机MAC地址(WIFI MAC)
	public static String MAC = null; //非重要参数,保留

	//手机号码
	public static String TM = null; //非重要参数 保留


	public static void initParam(Activity context) {
		if (SERVER_HOST == null) {
			SharedPreferences shared = context.getSharedPreferences(CID,
					Activity.MODE_PRIVATE);
			// With nothing saved, the current index is used, which is 0 on a fresh start.
			int sid = shared.getInt("server_id", SERVER_CURRENT);
			// A stale saved index is reset, for example 5 when the list holds two hosts.
			if (sid < 0 || sid >= SERVER_HOST_LIST.length) {
				sid = 0;
			}
			SERVER_CURRENT = sid;
			SERVER_HOST = SERVER_HOST_LIST[SERVER_CURRENT];
		}
		// If the package lookup fails, the exception is swallowed and the version falls back to
		// "1.0", giving VER "feijialuo-1.0".
		if (VER_CODE == null) {
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context
						.getPackageName(), 0);
				if (info != null) {
					VER_CODE = info.versionName;
				}
			} catch (Exception ex) {
			}
			if (VER_CODE == null || VER_CODE.length() == 0) {
				VER_CODE = "1.0";
			}
			if (VER == null) {
				VER = CID + "-" + VER_CODE;
			}
		}
		if (MAC == null) {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wifi.getConnectionInfo();
			
			// Gives an empty string when there is no connection info or no address, so MAC is
			// never null after this.
			MAC = (wi == null) ? "" : wi.getMacAddress();
			if(MAC == null) {
				MAC = "";
			}
		}
		if (SR == null) {
			Display dis = context.getWindowManager().getDefaultDisplay();
			// The size is written as width_height, for example "720_1280".
			SR = dis.getWidth() + "_" + dis.getHeight();
		}
		if (TM == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If getLine1Number returns null, TM stays null and is queried again on the next call.
			TM = (tm == null) ? "" : tm.getLine1Number();
		}
	}
	public static void chgServer(Context context, int sid) {
		// An out-of-range index, or the index already in use, changes nothing and writes nothing.
		if (sid < 0 || sid >= SERVER_HOST_LIST.length || sid == SERVER_CURRENT) {
			return;
		}
		SERVER_CURRENT = sid;
		SERVER_HOST = SERVER_HOST_LIST[SERVER_CURRENT];
		SharedPreferences shared = context.getSharedPreferences(CID,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("server_id", SERVER_CURRENT);
		// commit writes synchronously, so the choice is on disk before this returns.
		editor.commit();
	}
	/**
	 * A type with no case leaves posix empty, so it falls back to the failure page; type 7, for
	 * example, yields DEFAULT_HOST_NAME + POSIX_FAILURE.
	 */
	public static String getUrlByType(int type) {
		String posix = "";
		switch (type) {
		case Config.TYPE_FAILURE_PAGE:
			posix = Config.POSIX_FAILURE;
			break;
		case Config.TYPE_HELP_PAGE:
			posix = Config.POSIX_HELP;
			break;
		case Config.TYPE_PROMPT_PAGE:
			posix = Config.POSIX_PROMPT;
			break;
		}
		if (TextUtils.isEmpty(posix))
			posix = Config.POSIX_FAILURE;
		return MessageFormat.format("{0}{1}", Config.DEFAULT_HOST_NAME, posix);
	}
	public static String getNewHelpUrl() {
		return getUrlByType(TYPE_HELP_PAGE);
	}
	public static String getCallUrl(String uri) {
		return (uri.startsWith("http:") || (uri.startsWith("https:"))) ? uri
				: (SERVER_HOST + CID + uri);
	}
	public static String getConfigUrl(String uri) {
		return getParamUrl(getCallUrl(uri));
	}
	public static String getWelcomeUrl() {
		return getUrlByType(TYPE_PROMPT_PAGE);
	}
	public static String getFailureUrl() {
		return getUrlByType(TYPE_FAILURE_PAGE);
	}
	/**
	 * Null or empty input gives "about:blank". Only URLs under the current SERVER_HOST get the
	 * common query, joined with "&" if a "?" is already present.
	 */
	public static String getParamUrl(String url) {
		if ((url == null) || (url.length() == 0))
			return "about:blank";
		if (url.startsWith(Config.SERVER_HOST))
			url += ((url.contains("?")) ? "&" : "?") + getCommonParam();
		return url;
	}
	/**
	 * MAC is inserted without encoding, and userid is always sent empty.
	 */
	public static String getCommonParam() {
		return "m=" + M + "&model=" + PostParam.encode(MODEL) + "&os="
				+ PostParam.encode(OS) + "&cid=" + PostParam.encode(CID)
				+ "&ver=" + PostParam.encode(VER) + "&sr="
				+ PostParam.encode(SR) + "&uid="
				+ PostParam.encode(UID) + "&mac=" + MAC + "&tm="
				+ PostParam.encode(TM) + "&userid=";
	}

	public static String getUserAgent() {
		return "Android [brand=" + Build.BRAND + "]"
				+ "[device=" + Build.DEVICE + "]" + "[display="
				+ Build.DISPLAY + "]" + "[model="
				+ Build.MODEL + "]" + "[release="
				+ Build.VERSION.RELEASE + "]" + "[sdk="
				+ Build.VERSION.SDK + "]";
	}
	
	/**
	 * Joined with no separator, so callUrl must supply its own leading "/" if one is needed.
	 */
	public static String getLinkUrl(String callUrl){
		return YIPAI_SERVER_HOST + callUrl;
	}
	
}
