/*
 * Shows the URL passed in the launching Intent in a WebView, with a bottom toolbar for back,
 * forward, reload and share that fades out on its own. Every navigation goes through loadUrl,
 * including link clicks caught by the WebViewClient and the share action. loadUrl sends media and
 * download links to outside apps through a chooser and loads everything else in the WebView after
 * Config.getParamUrl. mHandler hides the toolbar 1500 ms after creation; each touch on the empty
 * view or toolbar tap restarts a 2500 ms hide timer. Page scripts can reach a small object
 * registered as annbei to dial a number or send camera and more requests to handler.
 */
package com.telrifen.feijialuo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.http.PostParam;
import com.telrifen.feijialuo.util.Config;
import com.telrifen.feijialuo.util.Constant;

import java.lang.reflect.Method;

public class ResultActivity extends BaseActivity
		{
	private static final String TAG = "ResultActivity";

	protected WebView webview;
	protected TextView txtLoading;
	protected ProgressBar loadingBar;

	/**
	 * Toolbar buttons; each one is null-checked before this activity is set as its listener, so a
	 * layout without a given button still works.
	 */
	View hc_back, mc_prev, mc_next, mc_refr, mc_fenx;

	View mBottomMenu; // 底部菜单
	View mEmptyView; // 按下时显示底部菜单

	@Override
	public void onCreate(Bundle savedInstanceState)
			{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		hc_back = findViewById(R.id.hc_back);
		if (hc_back != null)
			{
			hc_back.setOnClickListener(this);
			}
		mc_prev = findViewById(R.id.mc_prev);
		if (mc_prev != null)
			{
			mc_prev.setOnClickListener(this);
			}
		mc_next = findViewById(R.id.mc_next);
		if (mc_next != null)
			{
			mc_next.setOnClickListener(this);
			}
		mc_refr = findViewById(R.id.mc_refr);
		if (mc_refr != null)
			{
			mc_refr.setOnClickListener(this);
			}
		mc_fenx = findViewById(R.id.mc_fenx);
		if (mc_fenx != null)
			{
			mc_fenx.setOnClickListener(this);
			}

		mEmptyView = findViewById(R.id.empty);
		mBottomMenu = findViewById(R.id.bottom_menu);
		// The first hide uses the shorter 1500 ms delay, so the menu shows briefly when the screen
		// opens.
		mHandler.postDelayed(mHideRunnable, HIDE_BOTTOM_MENU_DELAY_FIRST);

		webview = (WebView) findViewById(R.id.webview);
		loadingBar = (ProgressBar) findViewById(R.id.progress);
		txtLoading = (TextView) findViewById(R.id.txt_loading);

		// A press shows the menu and restarts the timer: removing the pending hide first stops an
		// earlier timeout from hiding it early, so it stays 2500 ms after the last press.
		// Returning false leaves the touch unconsumed by this listener.
		mEmptyView.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
						{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
							{
						mHandler.post(mShowRunnable);
						mHandler.removeCallbacks(mHideRunnable);
						mHandler.postDelayed(mHideRunnable,
								HIDE_BOTTOM_MENU_DELAY_NORMAL);
						}
					return false;
					}
			});

		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 支持缩放

		webview.setWebChromeClient(new WebChromeClient());
		// Page JavaScript reaches javascriptintf under the name annbei, e.g.
		// annbei.openDial(number).
		webview.addJavascriptInterface(javascriptintf, "annbei");
		webview.setWebViewClient(wvc);
		webview.requestFocus();
		// Offline, cached copies are used even if stale, and the network is tried only when
		// nothing is cached.
		if(!isNetConnected())
			{ 
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		// If the url extra is missing or empty, nothing is loaded. One fixed failure-page address
		// is swapped for Config.getFailureUrl() before the scheme check, so the swapped URL is
		// checked too.
		String url = getIntent().getStringExtra("url");
		if (url != null && url.length() > 0)
			{
			if (url.equals("http://m.vendor.example/app/failure.jsp"))
					{
				url = Config.getFailureUrl();
				}
			// Any other scheme, e.g. tel: or javascript:, is replaced by about:blank.
			if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://"))
					{
				loadUrl(url);
				}
			else
				loadUrl("about:blank");
			}
		}

	@Override
	public void onResume()
			{
		super.onResume();
		// Resumes the WebView along with the activity; onPause makes the matching call.
		callHideWebViewMethod("onResume");
		setButtonStatus();
		}

	/**
	 * Enables back and forward only when the WebView history allows it. It runs on resume and on
	 * every page start, finish, resource load and overridden link.
	 */
	private void setButtonStatus()
			{
		mc_prev.setEnabled(webview.canGoBack());
		mc_next.setEnabled(webview.canGoForward());
		}

	@Override
	public void onPause()
			{
		super.onPause();
		callHideWebViewMethod("onPause");
		}

	@Override
	public void onStop()
			{
		super.onStop();
		}

	@Override
	protected void onDestroy()
			{
		super.onDestroy();
		if (webview != null)
			{
			webview.destroy();
			}
		}

	@Override
	public void onClick(View view)
			{
		// Toolbar buttons and the share dialog's buttons all arrive here, because this activity is
		// their listener.
		if (view.getId() == R.id.hc_back)
			{
			finish();
			} else if (view.getId() == R.id.mc_prev)
			{
			// Each toolbar action restarts the hide timer, so the menu stays 2500 ms after the
			// last tap.
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, HIDE_BOTTOM_MENU_DELAY_NORMAL);
			if (webview.canGoBack())
				webview.goBack();
			} else if (view.getId() == R.id.mc_next)
			{
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, HIDE_BOTTOM_MENU_DELAY_NORMAL);
			if (webview.canGoForward())
				webview.goForward();
			} else if (view.getId() == R.id.mc_refr)
			{
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, HIDE_BOTTOM_MENU_DELAY_NORMAL);

			webview.reload();
			} else if (view.getId() == R.id.mc_fenx)
			{
			mHandler.removeCallbacks(mHideRunnable);
			mHandler.postDelayed(mHideRunnable, HIDE_BOTTOM_MENU_DELAY_NORMAL);
			// A new dialog is built on each share tap; dlgFx holds the latest one, which the
			// bt_open, bt_weibo and bt_cancel branches cancel.
			dlgFx = new Dialog(this);
			dlgFx.setContentView(R.layout.fenx);
			dlgFx.setTitle(R.string.select_oprator);

			View v = dlgFx.findViewById(R.id.bt_open);
			if (v != null)
				{
				v.setOnClickListener(this);
				}
			v = dlgFx.findViewById(R.id.bt_weibo);
			if (v != null)
				{
				v.setOnClickListener(this);
				}
			v = dlgFx.findViewById(R.id.bt_cancel);
			if (v != null)
				{
				v.setOnClickListener(this);
				}
			dlgFx.show();
			} else if (view.getId() == R.id.bt_open)
			{
			dlgFx.cancel();
			// If the WebView reports no current URL, no browser is offered.
			if (webview.getUrl() != null)
					{
				// 启动超链接
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webview.getUrl()));
				// 让用户选择浏览器访问此地址
				startActivity(Intent.createChooser(i,
						getString(R.string.please_select)));
				}
			} else if (view.getId() == R.id.bt_weibo)
			{
			dlgFx.cancel();
			// The current page URL is encoded into the share page's query. The result goes through
			// loadUrl, so it is also subject to media routing and Config.getParamUrl.
			String url = "http://service.weibo.com/share/share.php?url="
					+ PostParam.encode(webview.getUrl())
					+ "&appkey=YOUR_WEIBO_APP_KEY&title=&pic=&ralateUid=&language=";
			loadUrl(url);
			} else if (view.getId() == R.id.bt_cancel)
			{
			dlgFx.cancel();
			}
		}

	/**
	 * Keeps each navigation inside this activity's routing and keeps the loading indicator and
	 * history buttons in step.
	 */
	WebViewClient wvc = new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
					{
				// Any load error replaces the page with about:blank, which loadUrl passes to the
				// WebView.
				loadUrl("about:blank");
				}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
				// Returning true stops the WebView from loading url itself; loadUrl decides
				// whether the link opens here or in another app.
				loadUrl(url);
				setButtonStatus();
				return true;
				}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
					{
				// The bar and text stay visible from page start until onPageFinished hides them.
				loadingBar.setVisibility(View.VISIBLE);
				txtLoading.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
				setButtonStatus();
				}

			@Override
			public void onPageFinished(WebView view, String url)
					{
				loadingBar.setVisibility(View.INVISIBLE);
				txtLoading.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
				setButtonStatus();
				}

			@Override
			public void onLoadResource(WebView view, String url)
					{
				super.onLoadResource(view, url);
				setButtonStatus();
				}
		};

	/**
	 * Only openDial carries page data, the phone number; openCamera and openMore just send a
	 * Constant code to handler.
	 */
	private Object javascriptintf = new Object()
		{
			// this will be called on a non-ui thread, so use handler to
			// process
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openDial(final String phonenumber)
					{
				handler.post(new Runnable()
					{
						public void run()
								{
							// ACTION_DIAL opens the dialer with the number filled in; the user
							// still has to place the call.
							Uri uri = Uri.parse("tel:" + phonenumber);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
							}
					});
				}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openCamera()
					{
				handler.sendEmptyMessage(Constant.OPEN_CAMERA);
				}

			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openMore()
					{
				handler.sendEmptyMessage(Constant.OPEN_MORE);
				}

		};

	protected void loadUrl(String url)
			{
		if ((!url.contains(".mp4")) && (url.indexOf(".3gp") == -1)
				&& (url.indexOf(".avi") == -1) && (url.indexOf(".wav") == -1)
				&& (url.indexOf(".wma") == -1) && (url.indexOf(".rmvb") == -1)
				&& (url.indexOf(".swf") == -1) && (url.indexOf(".sdp") == -1))
				{
			// 还可以添加其它流媒体类型的
			if (url.indexOf(".mp3") != -1)
					{
				// The WebView page does not change when a link leaves for another app, so the
				// progress bar is hidden and the text tells the user to go back.
				loadingBar.setVisibility(View.INVISIBLE);
				txtLoading.setText(R.string.back_to_capture);
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Uri uri = Uri.parse(url);

				it.setDataAndType(uri, "audio/*");
				startActivity(Intent.createChooser(it,
						getString(R.string.please_select_voice_program)));
				} else if ((url.indexOf(".apk") == -1) && (url.indexOf(".jar") == -1)
					&& (url.indexOf(".doc") == -1) && (url.indexOf(".txt") == -1)
					&& (url.indexOf(".zip") == -1) && (url.indexOf(".rar") == -1)
					&& (url.indexOf(".docx") == -1) && (url.indexOf(".xls") == -1))
					{
				webview.loadUrl(Config.getParamUrl(url));
				} else
					{
				loadingBar.setVisibility(View.INVISIBLE);
				txtLoading.setText(R.string.back_to_capture);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// 让用户选择下载软件进行下载
				startActivity(Intent.createChooser(i, getString(R.string.download_program)));

				}

			} else
				{
			loadingBar.setVisibility(View.INVISIBLE);
			txtLoading.setText(R.string.back_to_capture);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(Intent.createChooser(i,
					getString(R.string.please_select_video_program)));
			}
		}

	/**
	 * Created on the UI thread, so the show and hide runnables run there.
	 */
	private Handler mHandler = new Handler();

	private Runnable mShowRunnable = new Runnable()
		{
			public void run()
					{
				// Only a GONE menu is changed, so repeated posts have no further effect.
				if (mBottomMenu.getVisibility() == View.GONE) mBottomMenu.setVisibility(View.VISIBLE);
				}
		};

	private Runnable mHideRunnable = new Runnable()
		{
			public void run()
					{
				if (mBottomMenu.getVisibility() == View.VISIBLE)
						{
					// Fades the menu from opaque to transparent over 500 ms as it becomes GONE.
					// The check above skips an already hidden menu, so the fade is not replayed.
					AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
					a.setDuration(HIDE_ANIMATION_DURATION);
					mBottomMenu.setAnimation(a);
					mBottomMenu.setVisibility(View.GONE);
					}
				}
		};

	// 通过反射调用 WebView 的方法，不存在时忽略
	private void callHideWebViewMethod(String name)
			{
		try
			{
			// getMethod finds only public methods with no parameters. Any exception is swallowed,
			// including one thrown inside the invoked method.
			Method method = WebView.class.getMethod(name);
			method.invoke(webview);
			} catch (Exception e)
			{
			}
		}
	Dialog dlgFx;
	/**
	 * All in milliseconds: 500 ms fade, 1500 ms before the first hide, 2500 ms hide after each
	 * interaction.
	 */
	private final static long HIDE_ANIMATION_DURATION = 500;
	private final static long HIDE_BOTTOM_MENU_DELAY_FIRST = 1500;
	private final static long HIDE_BOTTOM_MENU_DELAY_NORMAL = 2500;
		}
