/*
 * Hosts a full-screen WebView for the intent's "url" extra, with optional head and foot bars from
 * Util, a centered loading spinner and a back button. Link clicks pass through loadWebView, which
 * sends video, audio, documents and archives to outside apps by matching substrings and loads
 * every other URL in the view. A missing URL or a load error shows a bundled 404 page. Pages
 * receive a JavaScript object named "yipai" for dialing, maps, loading URLs, HTTP GET, the camera,
 * alerts and reload. JavaScript bridge calls arrive on a WebView thread, so each method posts its
 * UI work to handler.
 */
package com.raldetix.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.raldetix.common.Util;
import com.raldetix.http.SimpleConnection;
import com.telrifen.feijialuo.R;

import java.net.URL;

/**
 * 广告网页的显示区域
 *
 */
public class ShowADWebActivity extends RaldetixBaseActivity {
	private static final String TAG = "ShowADWebActivity";
	/**
	 * Id given to the head bar so the web container can be placed BELOW it; if Util returns no
	 * head, that rule finds no anchor and the container sits at the top.
	 */
	private final static int HEAD_ID = 1;
	private RelativeLayout loadView;
	private ProgressBar loadingBar;
	private String orderid;
	Button back;
	Button back2;
	Button forward;
	Button stop;
	Button reload;

	/**
	 * 这个Activity全是靠WebView的控制，这里没有过多的功能说明
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout relativeLayout = new RelativeLayout(this);

		// Used later as the WebView's own params, not for the root layout.
		RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		relativeLayout.setBackgroundColor(Color.WHITE);
		setContentView(relativeLayout);

		LinearLayout head = Util.getHead(this);
		if(head != null)
		{
			// The head bar is fixed at 35 dp high.
			RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,dip2px(35));
			head.setLayoutParams(headParams);
			head.setOrientation(LinearLayout.HORIZONTAL);		
			head.setGravity(Gravity.CENTER);	
			head.setId(HEAD_ID);
			relativeLayout.addView(head,headParams);
		}
		LinearLayout linearLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lParam.addRule(RelativeLayout.BELOW,HEAD_ID);
		
		
		linearLayout.setLayoutParams(lParam);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);		
		linearLayout.setGravity(Gravity.CENTER);
		
		linearLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParam2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// Leaves a 5 px gap under the web view.
		rl.setPadding(0, 0, 0, 5);
		rl.setLayoutParams(rlParam2);
		
		webview = new WebView(this);
		webview.setLayoutParams(rlParam);
		rl.addView(webview);

		linearLayout.addView(rl,rlParam2);

		relativeLayout.addView(linearLayout,lParam);

		//webview加载提示界面
		loadView = new RelativeLayout(this);
		// A full-screen overlay added after the content so it draws on top; it is hidden until a
		// page starts loading.
		RelativeLayout.LayoutParams rlParam3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		loadView.setVisibility(View.INVISIBLE);

		loadingBar = new ProgressBar(this);
		RelativeLayout.LayoutParams rlParam4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlParam4.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadingBar.setLayoutParams(rlParam4);
		loadingBar.setVisibility(View.INVISIBLE);

		loadView.addView(loadingBar);
		relativeLayout.addView(loadView,rlParam3);

		//设置事件按钮
		LinearLayout ll = Util.getFoot(this);
		// When Util gives no footer, an empty bar is created so the back button still has a home.
		if(ll==null)
			ll= new LinearLayout(this);

		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				dip2px(45));

		// The footer is pinned to the bottom at 45 dp high.
		RelativeLayout.LayoutParams lParam2 = new RelativeLayout.LayoutParams(mp);
		lParam2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll.setBackgroundColor(Color.BLUE);

		ll.setLayoutParams(lParam2);		

		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);

		ll.setPadding(0, 5, 0, 0);
		RelativeLayout.LayoutParams bParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		back = new Button(this);
		back.setPadding(dip2px(10), 0, dip2px(10), 0);
		back.setText(R.string.goback);
		back.setTextSize(17.0F);
		ll.addView(back,bParam);

		relativeLayout.addView(ll,lParam2);

		back.setOnClickListener(wbackl);

		WebSettings webSettings = webview.getSettings();
		// JavaScript must be on for pages to call the "yipai" bridge.
		webSettings.setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// Exposes javascriptintf to pages as window.yipai; only its methods marked
		// @JavascriptInterface can be called from scripts.
		webview.addJavascriptInterface(javascriptintf, "yipai");
		// Routes link clicks through loadWebView and drives the spinner overlay.
		webview.setWebViewClient(wvc);
		webview.requestFocus();


		// The hardware back key steps back through web history; returning false when there is none
		// lets the activity handle the key.
		webview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& webview.canGoBack()) {
						webview.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
				}
				return false;
			}
		});
		
		String url = this.getIntent().getStringExtra("url");
		
		// A missing url extra shows the bundled 404 page instead.
		if(url != null)
		{
			loadWebView(webview,url);
		}
		else
		{
			webview.loadUrl("file:///android_asset/raldetix/404.html");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	WebViewClient wvc = new WebViewClient() {
		/**
		 * 如果载入页面失败，显示静态网页（WebView)
		 */ 
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the failed page with the bundled 404 page.
			view.loadUrl("file:///android_asset/raldetix/404.html");
		}
		/**
		 * 重写载入其他页面的方法
		 */
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			// Returning true stops the WebView loading the link itself; loadWebView decides, and
			// for ordinary pages it calls loadUrl.
			loadWebView(webview,url);
			return true;
		}
		/**
		 * 显示加载的进度条
		 */
		public void onPageStarted(WebView view, String url,
				Bitmap favicon){
			
				// Shows the centered spinner and its overlay until onPageFinished hides them.
				loadingBar.setVisibility(ProgressBar.VISIBLE);
				loadView.setVisibility(View.VISIBLE);
		
			super.onPageStarted(view, url, favicon);
		}
		/**
		 * 加载完成，取消进度条的显示
		 */
		public void onPageFinished(WebView  view, String  url){
			loadingBar.setVisibility(ProgressBar.INVISIBLE);
			loadView.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
			view.requestFocus();
			// Each finished URL is logged at level 2.
			addRaldetixLog(2,url);
		}

		public void onLoadResource(WebView view, String url){			
			
			super.onLoadResource(view, url);
		}


	};
	/**
	 * 打开视频，音频，Apk等，进行相应程序的选择对话框
	 */
	private void loadWebView(WebView view,final String url){
		// Matches anywhere in the URL, not just at the end, so "a.mp4?x=1" counts as video; the
		// video list is checked first, then .mp3, then downloads.
		if(url.indexOf(".mp4")!=-1||url.indexOf(".3gp")!=-1||url.indexOf(".avi")!=-1||url.indexOf(".wav")!=-1
				||url.indexOf(".wma")!=-1||url.indexOf(".rmvb")!=-1||url.indexOf(".swf")!=-1||url.indexOf(".sdp")!=-1){

			Intent it =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(Intent.createChooser(it, getString(R.string.please_select_video_program)));
		}
		else if(url.indexOf(".mp3")!=-1){
			Intent it =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Uri uri=Uri.parse(url);
			it.setDataAndType(uri, "audio/*");
			startActivity(Intent.createChooser(it, getString(R.string.please_select_voice_program)));
		}
		else if(url.indexOf(".apk")!=-1||url.indexOf(".jar")!=-1||url.indexOf(".doc")!=-1
				||url.indexOf(".txt")!=-1||url.indexOf(".zip")!=-1||url.indexOf(".rar")!=-1
				||url.indexOf(".docx")!=-1||url.indexOf(".xls")!=-1){			
			// Documents, archives and packages go to an outside app picked from a chooser.
			Intent i =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));			
			startActivity(Intent.createChooser(i, getString(R.string.download_program)));
		}
		else{
			// Every URL that matches no listed extension stays inside this WebView.
			view.loadUrl(url);
		}
	}
	/**
	 * JavascriptInterface
	 * 供js调用新增方法，也就是，web客户想实现什么功能，j需要在这里加入这些js方法
	 * 
	 */
	private Object javascriptintf = new Object() {
		@JavascriptInterface
		public void openDial(final String phonenumber) {
			handler.post(new Runnable() {
				public void run() {
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call.
					Uri uri = Uri.parse("tel:" + phonenumber);
				    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				    startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void openMap(final String x,final String y) {
			handler.post(new Runnable() {
				public void run() {
					// The two strings join as geo:x,y, for example "39.9" and "116.4" give
					// geo:39.9,116.4.
					Uri uri = Uri.parse("geo:" + x + "," + y);
				    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    startActivity(intent);
				}
			});
		}
		@JavascriptInterface
		public void openURL(final String url) {
			handler.post(new Runnable() {
				public void run() {
				    // Loads go straight to the view; a load started by loadUrl does not pass
				    // through shouldOverrideUrlLoading, so the extension checks are skipped.
				    webview.loadUrl(url);
				}
			});
		}
		@JavascriptInterface
		public String openConnection(final String waitMessage, String url) {
			
			// 对话框在界面线程上显示和关闭，请求仍在调用它的线程上进行
			final ProgressDialog[] dialog = new ProgressDialog[1];
			// Handler messages run in posting order, so this dialog exists before the later post
			// cancels it.
			handler.post(new Runnable() {
				public void run() {
					dialog[0] = new ProgressDialog(ShowADWebActivity.this);
					dialog[0].setMessage(waitMessage);
					dialog[0].setIndeterminate(true);
					dialog[0].setCancelable(true);
					dialog[0].show();
				}
			});
			String msg = null;
			try {
				// Runs a blocking GET on the calling bridge thread and returns the response text
				// to the script.
				msg = SimpleConnection.commitParameterWithGet(new URL(url),"utf-8");
			} catch (Exception e) {
				// On failure the script receives the exception's message, which may be null.
				msg = e.getMessage();
			}
			handler.post(new Runnable() {
				public void run() {
					dialog[0].cancel();
				}
			});
			return msg;
		}
		@JavascriptInterface
		public void openCamera()
		{
			handler.post(new Runnable() {
				public void run() {
					startActivity(new Intent(ShowADWebActivity.this,CaptureActivity.class));
				}
			});
		}
		
		// Opens the same camera screen as the no-argument version; tradeType does not reach the
		// intent.
		@JavascriptInterface
		public void openCamera(String tradeType)
		{
			handler.post(new Runnable() {
				public void run() {
					startActivity(new Intent(ShowADWebActivity.this,CaptureActivity.class));
				}
			});
		}
		@JavascriptInterface
		public void alert(final String title,final String message) {
			
			handler.post(new Runnable() {
				public void run() {
					// A titled dialog whose single button only dismisses it.
					AlertDialog alert = new AlertDialog.Builder(ShowADWebActivity.this)
							.setMessage(message).setTitle(title)
							.setNegativeButton(R.string.ensure,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									dialog.cancel();
								}
							}).create();
					alert.show();
				}
			});
		}
		@JavascriptInterface
		public void reload()
		{
			handler.post(new Runnable() {
				public void run() {
					webview.reload();
				}
			});
		}
	};	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
