/*
 * The entry screen: a web view that loads the home page and opens the scanner at start. The
 * hardware back key always asks to exit, while the on-screen back button steps back through web
 * history first.
 */
package com.telrifen.feijialuo.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.util.Config;

public class MainActivity extends WebviewActivity {
	private static final String TAG = "MainActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadHome();
		new Thread(new Runnable() {
			@Override
			public void run() {
				startCamera();
			}
		}).start();
	}
	
	protected void loadHome() {
		// Stops any page still loading so the home URL, possibly on a new server, replaces it.
		webview.stopLoading();
		loadUrl(Config.getCallUrl(Config.URL_HOME));
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.hc_back) {
			if(webview.canGoBack()) {
				webview.goBack();
			}else {
				alertExit();
			}
		}else {
			super.onClick(v);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			alertExit();
			ret = true;
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
