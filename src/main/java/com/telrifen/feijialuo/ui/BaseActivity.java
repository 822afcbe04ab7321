/*
 * Base for the app's screens: it wires the help button and menu key, opens web pages and the
 * scanner, and handles UI messages sent to its Handler. The static fields are shared by every
 * instance, so the first activity created in the process runs Config.initParam and a background
 * version check. The update path runs through handler messages: chkUpdate posts NEW_UPDATE,
 * alertUpdate's button sends DLG_UPDATE, runUpdate downloads the package on a worker thread, and
 * the DOWNFILE_* messages drive the progress dialog and then the install.
 */
package com.telrifen.feijialuo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.raldetix.core.CaptureActivity;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.http.HttpUtil;
import com.telrifen.feijialuo.util.Config;
import com.telrifen.feijialuo.util.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private static final String TAG = "BaseActivity";
	/**
	 * Handler(Callback) binds to the creating thread's looper, so messages from worker threads run
	 * handleMessage on the UI thread.
	 */
	protected Handler handler = new Handler(this);
	/**
	 * Each instance adds itself on create and removes itself on destroy.
	 */
	protected static List<Activity> activityList = new ArrayList<Activity>();
	private static boolean firstLoad = true;
	/**
	 * Static so that progress messages from the download thread reach the dialog.
	 */
	private static ProgressDialog dlgProg = null;
	private static String updateUrl = null;
	protected View mc_help;
	protected View mc_scan;
	protected View mc_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		// Config must be initialised before chkUpdate, which reads server and version values from
		// it.
		if(firstLoad) {
			firstLoad = false;
			Config.initParam(this);
			chkUpdate();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}
	
	/**
	 * Subclasses call this once their layout is set, since findViewById returns null before that.
	 */
	protected void findMenuView() {
		mc_help = findViewById(R.id.mc_help);
		if(mc_help != null) {
			mc_help.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.mc_help) {
			Log.e("url",Config.getCallUrl(Config.URL_MORE));
			openUrl(Config.getNewHelpUrl());
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			View bottom_menu = findViewById(R.id.bottom_menu);
			if(bottom_menu != null) {
				// Toggles the bottom menu and still passes the key on to the default handling.
				bottom_menu.setVisibility(bottom_menu.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void startCamera(){
		startActivity(new Intent(this, CaptureActivity.class));
		// MainActivity and CaptureActivity stay in the back stack; any other screen closes itself.
		if(!(this instanceof MainActivity) && !(this instanceof CaptureActivity)) {
			finish();
		}
	}
	
	/**
	 * open a new webview activity to load url
	 */
	protected void openUrl(String url) {
		Intent intent = new Intent(this, WebviewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		if(!(this instanceof MainActivity) && !(this instanceof CaptureActivity)) {
			finish();
		}
	}
	
	protected boolean isNetConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		Log.d(TAG, "net state: " + (ni == null?"null":ni.getTypeName()));
		// True only when there is an active network and it is connected.
		return ni != null && ni.isConnected();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		try {
			int what = msg.what;
			if(what == Constant.OPEN_CAMERA) {
				startCamera();
			}else if(what == Constant.OPEN_MORE) {
				openUrl(Config.getCallUrl(Config.URL_MORE));
			}else if(what == Constant.NET_LOGINOK) {
				Toast.makeText(this, R.string.net_login_ok, Toast.LENGTH_LONG).show();
			}else if(what == Constant.NET_LOGINERR) {
				Toast.makeText(this, R.string.net_login_err, Toast.LENGTH_LONG).show();
			}else if(what == Constant.NET_TIMEOUT) {
				Toast.makeText(this, R.string.net_timeout, Toast.LENGTH_LONG).show();
			}else if(what == Constant.NET_NOCONNECT) {
				Toast.makeText(this, R.string.net_no_connected, Toast.LENGTH_LONG).show();
			}
			
			if(what == Constant.DLG_CANCEL) {
				// obj is the dialog that alertExit or alertUpdate put into the button message.
				if(msg.obj != null) {
					((Dialog)msg.obj).cancel();
				}
			}else if(what == Constant.DLG_EXIT) {
				finish();
			}else if(what == Constant.DLG_UPDATE) {
				runUpdate();
			}
			
			if(what == Constant.NEW_UPDATE) {
				updateUrl = (String)msg.obj;
				alertUpdate();
			}else if(what == Constant.DOWNFILE_DOWNLOADING) {
				if(dlgProg != null) {
					// arg2 is the total and arg1 the bytes written, as sent by downloadFile.
					dlgProg.setMax(msg.arg2);
					dlgProg.setProgress(msg.arg1);
				}
			}else if(what == Constant.DOWNFILE_SUCCESS) {
				if(dlgProg != null) {
					dlgProg.cancel();
					dlgProg = null;
				}
				
				Intent inst = new Intent(Intent.ACTION_VIEW);
				// obj is the path downloadFile reported; the package MIME type asks the system
				// installer to open it.
				inst.setDataAndType(Uri.parse("file://" + msg.obj), "application/vnd.android.package-archive");
				startActivity(inst);
				finish();
			}else if(what == Constant.DOWNFILE_ERROR) {
				if(dlgProg != null) {
					dlgProg.cancel();
					dlgProg = null;
				}
				Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return true;
	}
	

	/**
	 * ask the user to confirm exiting
	 */
	protected void alertExit() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(getString(R.string.prompt));
		dialog.setMessage(getString(R.string.confirm_exit));
		// The dialog sends these prepared messages to handler when a button is pressed, so the
		// result arrives in handleMessage.
		dialog.setButton(getString(android.R.string.ok), handler.obtainMessage(Constant.DLG_EXIT, dialog));
		dialog.setButton2(getString(android.R.string.cancel), handler.obtainMessage(Constant.DLG_CANCEL, dialog));
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.show();
	}
	
	/**
	 * ask the user whether to download the new version
	 */
	private void alertUpdate() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.version_update);
		dialog.setMessage(getString(R.string.ask_update));
		dialog.setButton(getString(R.string.update_now), handler.obtainMessage(Constant.DLG_UPDATE, dialog));
		dialog.setButton2(getString(R.string.dont_update), handler.obtainMessage(Constant.DLG_CANCEL, dialog));
		dialog.show();
	}
	
	/**
	 * Does nothing without an update URL and shows a toast when external storage is not mounted.
	 * The download runs on its own thread because Android does not allow network access on the UI
	 * thread.
	 */
	private void runUpdate() {
		if(updateUrl != null && updateUrl.length() != 0) {
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// the app's own folder on the external storage, which other apps can't write to
				final String filePath = getExternalFilesDir(null) + File.separator + Config.CID + ".apk";
				dlgProg = new ProgressDialog(this);
				dlgProg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dlgProg.setTitle(R.string.updating);
				dlgProg.setMessage(getString(R.string.download_update));
				dlgProg.show();
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpUtil.downloadFile(updateUrl, filePath, handler);
					}
				}).start();
			}else {
				Toast.makeText(this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void chkUpdate() {
		if(isNetConnected()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// try the other servers in turn until one answers
					int sid = Config.SERVER_CURRENT; 
					String resp = HttpUtil.getUrl(Config.getConfigUrl(Config.URL_VERSION));
					// The pre-increment wraps to 0 at the end of the list and the loop stops on
					// reaching SERVER_CURRENT again, so each host is tried once; e.g. with 3 hosts
					// and current 1, it tries 1, 2, then 0.
					while(isEmpty(resp) 
							&& (sid = (++sid >= Config.SERVER_HOST_LIST.length)?0:sid) != Config.SERVER_CURRENT ) {
						resp = HttpUtil.getUrl(Config.SERVER_HOST_LIST[sid] + Config.CID + Config.URL_VERSION 
								+ (Config.URL_VERSION.contains("?") ? "&" :"?") + Config.getCommonParam());
					}
					if(!isEmpty(resp)) {
						// A fallback host answered, so the app switches to it, and the main screen
						// reloads its home page from the new server on the UI thread.
						if(sid != Config.SERVER_CURRENT) {
							final BaseActivity act = BaseActivity.this;
							Config.chgServer(act, sid);
							if(act instanceof MainActivity) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										((MainActivity)act).loadHome();
									}
								});
							}
						}
						try {
							JSONObject jobj = new JSONObject(resp);
							String ver = jobj.getString("ver");
							String url = jobj.getString("url");
							if(ver != null && ver.length() > 0 && url != null && url.length() > 0) {
								// Splits off the major number before the first dot; with no dot
								// the major is 0 and the whole string is compared. E.g. current
								// "2.9.1" against new "2.10": majors are equal, and
								// compareVersion("10", "9.1") gives 1, so an update is offered.
								int curMajor = 0;
								String curRest = Config.VER_CODE;
								int dot = curRest.indexOf(".");
								if(dot > 0) {
									curMajor = Integer.parseInt(curRest.substring(0, dot));
									curRest = curRest.substring(dot+1);
								}
								int newMajor = 0;
								String newRest = ver;
								dot = newRest.indexOf(".");
								if(dot > 0) {
									newMajor = Integer.parseInt(newRest.substring(0, dot));
									newRest = newRest.substring(dot+1);
								}
								if(newMajor > curMajor || (newMajor == curMajor && compareVersion(newRest, curRest) > 0)) {
									handler.sendMessage(handler.obtainMessage(Constant.NEW_UPDATE, url));
								}
							}
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * compares dot-separated version parts as numbers, so that "10" is newer than "9"
	 */
	private static int compareVersion(String a, String b) {
		// Missing parts count as 0, so "1.0" equals "1"; a non-numeric part throws
		// NumberFormatException, which chkUpdate catches.
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for(int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int d = (i < pa.length ? Integer.parseInt(pa[i]) : 0) - (i < pb.length ? Integer.parseInt(pb[i]) : 0);
			if(d != 0) {
				return d;
			}
		}
		return 0;
	}
	
	protected boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
