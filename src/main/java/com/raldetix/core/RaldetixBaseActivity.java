/*
 * Abstract base activity that the app's screens extend, shared through static fields: a registry
 * of live activities, a single WebView driven by the navigation click listeners, and log timing
 * state. A camera picture arrives through callback, is re-encoded as JPEG and handed to
 * ScanPictureActivity, but only when a network is connected. A scanned code string goes instead to
 * WebviewActivity as an encoded URL. The dialog helpers build an HTML help dialog from an asset
 * and an indeterminate loading dialog. The log helpers append timing entries to raldetix.log, on
 * external storage when it is mounted and in app-private storage otherwise, and can read back or
 * delete both copies.
 */
package com.raldetix.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.common.Util;
import com.raldetix.util.HtmlLoader;
import com.raldetix.util.ImageUtil;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.http.PostParam;
import com.telrifen.feijialuo.ui.BaseActivity;
import com.telrifen.feijialuo.ui.WebviewActivity;
import com.telrifen.feijialuo.util.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract public class RaldetixBaseActivity extends BaseActivity {

	private static final String TAG = "RaldetixBaseActivity";
	
    /**
     * Only this id makes onCreateDialog return a dialog; any other id yields null.
     */
    protected static final int LOADING_DIALOG_ID = 0x1234;
    protected static final String ENCODING = "UTF-8";    
    /**
     * Static fields are shared by every subclass instance, so a value stored by one activity is
     * seen by all.
     */
    protected static TelephonyManager tm;
    
    public static Util ut;
    /**
     * The four WebView listeners below act on whatever WebView is stored here, so one must be
     * assigned before any of them fires.
     */
    protected static WebView webview;
    /**
     * A ColorMatrix that doubles R, G and B and adds 2 to each, leaving alpha alone; a red of 100
     * becomes 100*2+2 = 202, and results clamp at 255.
     */
    public static final float[] BT_SELECTED = new float[]  
    { 2, 0, 0, 0, 2, 
      0, 2, 0, 0, 2, 
      0, 0, 2, 0, 2, 
      0, 0, 0, 1, 0 };
    /**
     * The identity ColorMatrix, which restores the drawable's normal colours after a press.
     */
    public static final float[] BT_NOT_SELECTED = new float[]  
    { 1, 0, 0, 0, 0, 
      0, 1, 0, 0, 0, 
      0, 0, 1, 0, 0, 
      0, 0, 0, 1, 0 };
    
    public static boolean connected=false;
    /**
     * Each activity adds itself in onCreate and removes itself in onDestroy; killMyProcess
     * finishes whatever is listed.
     */
    public static List<Activity> activityList=new ArrayList<Activity>();

    public static int screenWidth=0;
    public static int screenHeight=0;
    
	protected View resultView2;
	
	/**
	 * Brightens the background on press and restores it on release; it returns false so the view's
	 * own click handling still runs.
	 */
	public static final View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN) {
				//按钮被按下，改变图像显示效果
				 v.getBackground().setColorFilter(new ColorMatrixColorFilter(RaldetixBaseActivity.BT_SELECTED));    
				 v.setBackgroundDrawable(v.getBackground());
			}else if(event.getAction()==MotionEvent.ACTION_UP) {
				//按钮弹起，改变图像显示效果
				v.getBackground().setColorFilter(new ColorMatrixColorFilter(RaldetixBaseActivity.BT_NOT_SELECTED));
				v.setBackgroundDrawable(v.getBackground());
			}
			return false;
		}
	};
	public static View.OnClickListener wback=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			webview.goBack();
		}
	};
	public static View.OnClickListener wforward=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			webview.goForward();
		}
	};
	public static View.OnClickListener wstopLoading=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			webview.stopLoading();
		}
	};
	public static View.OnClickListener wreload=new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			webview.reload();
		}
	};

    public String auto;	
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Registration here pairs with the removal in onDestroy, so a subclass overriding either
		// must call super.
		activityList.add(this);
	}
	
	protected boolean takePic=false;
	protected boolean showDialog=false;
	
	protected boolean loading=false;
	protected boolean loadingFinish=false;
	
	// To ensure the UI thread operations.
	protected Handler handler=new Handler();

    /**
     * Loads an HTML asset in resource as UTF-8 into a scrolling TextView with links detected, and
     * shows it in a dialog whose only button cancels it.
     */
    protected void setDialogView(String resource) {
		
		RelativeLayout relativeLayout=new RelativeLayout(this);
		ViewGroup.LayoutParams lp=
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(lp);
		
		ScrollView scoller=new ScrollView(this);
		TextView text=new TextView(this);
		text.setAutoLinkMask(Linkify.ALL);
		scoller.addView(text);
		scoller.setPadding(2, 0, 2, 0);

		RelativeLayout.LayoutParams rlp=
			new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// These margins are raw pixels, not converted with dip2px.
		rlp.leftMargin=15;
		rlp.rightMargin=15;
		rlp.topMargin=15;
		
		relativeLayout.addView(scoller,rlp);
		
		String html="";
		try {
			// If the asset cannot be read, html stays empty and the dialog opens with no text.
			html=HtmlLoader.read(this.getAssets().open(resource), ENCODING);
		} catch (IOException e) {

		}
		text.setText(Html.fromHtml(html));
		
		Dialog dialog= new AlertDialog.Builder(this)
				.setView(relativeLayout)
				.setNegativeButton(R.string.retur, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
		dialog.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch( id ) {
		case LOADING_DIALOG_ID :
		{
			// Cancelable, so the back key dismisses the loading dialog.
			ProgressDialog ld=new ProgressDialog(this);
			ld.setMessage(getString(R.string.txt_loading));
			ld.setIndeterminate(true);
			ld.setCancelable(true);
			dialog=ld;
		}
			break;
		}
		
		return dialog;
	}
	
	/**
	 * Sets showDialog before asking the framework for the dialog; showDialog(id) calls
	 * onCreateDialog only the first time an id is shown and reuses that dialog after.
	 */
	protected void showMyDialog(int id) {
		showDialog=true;
        showDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}

	public boolean isConnected() {
		ConnectivityManager cm=(ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni=cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check comes
		// first.
		return ni!=null && ni.isConnected();
	}
	
	/**
	 * Takes raw camera bytes, resizes them, compresses them to JPEG and starts ScanPictureActivity
	 * with them, or shows a toast when there is no connection.
	 */
	private void storeAndExit(byte[] data, String auto) {
		System.gc();

		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni=cm.getActiveNetworkInfo();
		if(ni!=null && ni.isConnected()) {
		
			// Resets the reference time, so the next timing entry in addRaldetixLog measures from the
			// moment the picture is sent.
			timeTag = System.currentTimeMillis();
			Intent intent=new Intent(this, ScanPictureActivity.class);
			try {

				// Precondition: subclasses must assign resultView2 before a picture arrives,
				// because it receives this bitmap as its background.
				Bitmap b1=ImageUtil.reSizeAndRotate(data,640,90);
				ByteArrayOutputStream os=new ByteArrayOutputStream();
				int ps=b1.getHeight()*b1.getWidth();
				Log.e(TAG, TAG+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--->"+ps);
				// The quality depends on pixel count: a 640x480 image has 307200 pixels and uses
				// quality 75, while a 640x853 image has 545920 and drops to 50.
				if(ps>350000) {
					b1.compress(Bitmap.CompressFormat.JPEG, 50, os);
				}else{
					b1.compress(Bitmap.CompressFormat.JPEG, 75, os);
				}
				
				resultView2.setVisibility(View.VISIBLE);
				resultView2.setBackgroundDrawable(new BitmapDrawable(b1));
				intent.putExtra("data",os.toByteArray());
			}catch(OutOfMemoryError e) {
				// If decoding or compression runs out of memory, the original camera bytes are
				// sent unchanged instead.
				intent.putExtra("data", data);
			}
			// The "itakt" extra tells the receiver where the image came from: "take" here and
			// "zxing" in the Bitmap overload.
			intent.putExtra("itakt", "take");

			startActivity(intent);
		}else{
			Toast.makeText(this, R.string.network_connect_failed, Toast.LENGTH_LONG).show();
		}

		System.gc();

	}
	/**
	 * Same flow as the byte-array overload, but passes 0 to reSizeAndRotate rather than 90.
	 */
	protected void storeAndExit(Bitmap b, String auto) {
		System.gc();
		
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni=cm.getActiveNetworkInfo();
		if(ni!=null && ni.isConnected()) {
		
			timeTag = System.currentTimeMillis();
			Intent intent=new Intent(this, ScanPictureActivity.class);
			try {

				Bitmap b1=ImageUtil.reSizeAndRotate(b,640,0);
				ByteArrayOutputStream os=new ByteArrayOutputStream();
				int ps=b1.getHeight()*b1.getWidth();
				Log.e(TAG, TAG+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--->"+ps);
				if(ps>350000) {
					b1.compress(Bitmap.CompressFormat.JPEG, 50, os);
				}else{
					b1.compress(Bitmap.CompressFormat.JPEG, 75, os);
				}
				
				resultView2.setVisibility(View.VISIBLE);
				resultView2.setBackgroundDrawable(new BitmapDrawable(b1));
				intent.putExtra("data",os.toByteArray());
				intent.putExtra("itakt", "zxing");
			}catch(OutOfMemoryError e) {
				// without the picture there is nothing to send
				return;
			}

			startActivity(intent);
		}else{
			Toast.makeText(this, R.string.network_connect_failed, Toast.LENGTH_LONG).show();
		}

		System.gc();

	}

	/**
	 * Builds the lookup URL by percent-style encoding the scanned text with PostParam.encode,
	 * appending it to Config.BAR_URL and passing the result through Config.getLinkUrl, then opens
	 * it in WebviewActivity.
	 */
	public static void barStoreAndExit(String b, Activity act) {
		Intent intent=new Intent(act, WebviewActivity.class);

		System.gc();
		String url = Config.getLinkUrl(Config.BAR_URL+PostParam.encode(b));

		intent.putExtra("url", url);
		Log.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdurl="+url);

		
		act.startActivity(intent);
	}

    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Reads the address from the current Wi-Fi connection info.
        return info.getMacAddress();
    }	
	/**
	 * The dialog is built on the given context, but its confirm button always finishes this
	 * activity.
	 */
	public void showExitAlert(Context context) {
		AlertDialog closeDialog = new AlertDialog.Builder(context).create();
		closeDialog.setTitle(R.string.exit_alert_title);
		closeDialog.setMessage(getString(R.string.exit_alert_message));
		// \u786e\u5b9a
		closeDialog.setButton(getString(R.string.exit_alert_button_ok),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		// \u53d6\u6d88
		closeDialog.setButton2(getString(R.string.exit_alert_button_cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		closeDialog.setIcon(android.R.drawable.ic_dialog_info);
		closeDialog.show();
	}
	
	/**
	 * Calls finish on every registered activity; each one leaves the list later in its own
	 * onDestroy.
	 */
	public static void killMyProcess() {
		for (Activity aty : activityList) {
			aty.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
	}
	
	public int dip2px(float dpValue) {
	    final float scale = getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10 dp gives
	    // 15.5 and becomes 15.
	    return (int) (dpValue * scale + 0.5f);
	}
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	public int px2dip(float pxValue) {
	    final float scale = getResources().getDisplayMetrics().density;
	    // Inverse of dip2px with the same rounding: at density 1.5, 15 px gives 10.5 and becomes
	    // 10.
	    return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Nothing in this class reads these constants.
	 */
	@SuppressWarnings("unused")
	public final static class id
	{
		public static final int auto_focus=0x7f090000;
		public static final int camera_button=0x7f090031;
		public static final int decode=0x7f090001;
		public static final int decode_failed=0x7f090002;
		public static final int decode_succeeded=0x7f090003;
		
		public static final int encode_failed=0x7f090004;
		public static final int encode_succeeded=0x7f090005;
		public static final int encode_view=0x7f090020;
		public static final int launch_product_query=0x7f090006;
		public static final int preview_view=0x7f09000c;
		public static final int quit=0x7f090007;
		public static final int restart_preview=0x7f090008;
		public static final int return_scan_result=0x7f090009;
		public static final int search_book_contents_failed=0x7f09000a;
		public static final int search_book_contents_succeeded=0x7f09000b;
	}

	/**
	 * Shows opaque red 0xffff0000 while focused and the other opaque colour when focus is lost.
	 */
	public View.OnFocusChangeListener backFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				v.setBackgroundColor(0xffff0000);
			}else{
				v.setBackgroundColor(0xfffe4407);
			}
		}
	};
	/**
	 * Uses the same two colours for press and release, returning false so clicks still reach the
	 * view.
	 */
	public View.OnTouchListener backOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN) {
				 v.setBackgroundColor(0xffff0000);    
			}else if(event.getAction()==MotionEvent.ACTION_UP) {
				v.setBackgroundColor(0xfffe4407);    
			}
			return false;
		}
	};
	public View.OnClickListener wbackl = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
    /**
     * Called by the camera with the JPEG data; it records that a picture was taken and forwards
     * the data for sending.
     */
    protected Camera.PictureCallback callback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] imageData, Camera c)
        {
        	Log.i(TAG, TAG+"--->PictureCallback");
            takePic = true;
            storeAndExit(imageData, auto);
        }
    };
    /**
     * Logging is off unless this flag is set, and addRaldetixLog then returns at once.
     */
    protected static boolean recLog=false;
    /**
     * Holds the time of the previous log entry in milliseconds; every addRaldetixLog call measures
     * from it and then resets it.
     */
    protected static long timeTag=0;
    /**
     * Type 2 with no message writes only the elapsed time since the previous entry.
     */
    protected void addRaldetixLogTime() {
    	addRaldetixLog(2, null);
    }

    /**
     * Appends one fragment to raldetix.log: tp 1 starts a new line with the date, an empty message
     * or tp 2 adds ",elapsed", and a message adds " msg". For example, with the last entry 250 ms
     * ago, tp 2 with null writes ",250", while tp 1 with "start" writes a newline, the date and "
     * start".
     */
    protected void addRaldetixLog(int tp,String msg) {
    	
    	if(!recLog) {
    		return ;
    	}
    	FileOutputStream os=null;
    	try {
    		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    		File tfile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()
	    			+File.separator+"raldetix.log");
	    		os=new FileOutputStream(tfile, true);
    		}else{
    			os=this.openFileOutput("raldetix.log", Context.MODE_APPEND);
    		}

    		String ss="";
    		long l1=System.currentTimeMillis();
    		if(msg==null || msg.length()==0 || tp==2) {
    			ss=","+(l1-timeTag);
    		}
    		// Reset on every call, so each elapsed value covers only the gap since the previous
    		// entry.
    		timeTag=l1;
    		if(msg!=null && msg.length()>0) {
    			ss=ss+" "+msg;
    		}
    		if(tp==1) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			os.write(("\r\n"+sdf.format(new Date())).getBytes("utf-8"));
    		}
    		os.write(ss.getBytes("utf-8"));
    		
    		os.close();
    		// Clearing os after a successful close keeps the finally block from closing it a
    		// second time.
    		os=null;
    	} catch(Exception e) {
    		Log.e(TAG, "write log file error");
    	}finally {
    		if (os != null ) {
    			try {
					os.close();
				} catch (Exception e) {
				}
                os=null;
    		}
    	}
    }

    /**
     * Returns the private copy of the log followed by the external copy, separated by CRLF when
     * both have content; a missing file adds nothing, so the result can be empty.
     */
    protected byte[] getRaldetixLogData() {
    	ByteArrayOutputStream os=new ByteArrayOutputStream();
    	
		byte[] buf=new byte[1024];
		int i;
		try {
			
			FileInputStream fis=this.openFileInput("raldetix.log");
			// read returns -1 at end of stream, which ends the loop.
			while((i=fis.read(buf))>0) {
				os.write(buf,0,i);
			}
			fis.close();
		}catch(Exception e) {
			
		}
		
		try {
    		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    		File tfile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()
	    			+File.separator+"raldetix.log");
	    		if(tfile.exists()) {
	    			if(os.size()>0){
	    				os.write("\r\n".getBytes());
	    			}
	    			FileInputStream fis=new FileInputStream(tfile);
	    			while((i=fis.read(buf))>0) {
	    				os.write(buf,0,i);
	    			}
	    			fis.close();
	    		}
    		}
		}catch(Exception e) {
			Log.e(TAG, "read sdcard-raldetix.log error");
		}
		
		return os.toByteArray();
    	
    }
    /**
     * Deletes both copies of the log, and each step's failure is caught on its own so one cannot
     * stop the other.
     */
    protected void deleteRaldetixLogData() {
    	try{
    		deleteFile("raldetix.log");
    	}catch(Exception e) {
    		
    	}
		try {
    		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	    		File tfile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()
	    			+File.separator+"raldetix.log");
	    		if(tfile.exists()) {
	    			tfile.delete();
	    		}
    		}
		}catch(Exception e) {
			Log.e(TAG, "delete sdcard-raldetix.log error");
		}
		

    }
}
