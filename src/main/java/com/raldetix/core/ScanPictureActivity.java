/*
 * Shows the captured photo full-screen and uploads its JPEG bytes (intent extra "data") as a
 * multipart form file on a background thread through HttpSocketConnectionLoader. This activity
 * implements HttpConnectionListener and is handed to the loader, so upload and receive events
 * arrive through the callback methods below. Each callback posts its view updates to handler. When
 * the reply arrives, its JSON is read: a non-null "url" opens ResultActivity, and anything else
 * shows a toast and reopens CaptureActivity. The conn field is shared by the upload thread, the
 * cancel button and onStop, each of which may cancel it.
 */
package com.raldetix.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetix.http.FormFile;
import com.raldetix.http.Header;
import com.raldetix.http.HttpConnectionListener;
import com.raldetix.http.HttpMessageHeader;
import com.raldetix.http.HttpSocketConnectionLoader;
import com.raldetix.http.SimpleHeader;
import com.raldetix.util.AndroidLog;
import com.telrifen.feijialuo.R;
import com.telrifen.feijialuo.ui.ResultActivity;
import com.telrifen.feijialuo.util.Config;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传描述图片的地方
 * 
 */
public class ScanPictureActivity extends RaldetixBaseActivity implements HttpConnectionListener{
	/** log的tag */
	protected static final String TAG = "ScanPictureActivity";
	/**
	 * Decoded from the intent bytes in onCreate and recycled in onDestroy.
	 */
	private Bitmap cameraBitmap;
	private int screenWidth;
	private int screenHeight;
	private TextView progressText;
	private ProgressBar progress;
	private TextView message_txt;


	private TextView progressid;
	private TextView progress_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// int fields start at 0, so on a first create this branch always reads the display size.
		if (screenHeight <= 0 || screenWidth <= 0) {
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		}
		
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature request above must come before setContentView below, or Android
		// rejects it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//定义相对布局对象，并给布局指定大小		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams rlParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(rlParam);
		setContentView(relativeLayout);
		
		
		// Vertical column holding the labels, progress rows and cancel button; it later gets the
		// photo as its background.
		LinearLayout imageView = new LinearLayout(this);		
		
		ViewGroup.LayoutParams lParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setOrientation(LinearLayout.VERTICAL);	
		//设置居中		
		imageView.setGravity(Gravity.CENTER);
	    imageView.setLayoutParams(lParam);
	    
	    //图片的提示性文字
	    message_txt = new TextView(this);
		// One params object shared by every label added to the columns below.
		ViewGroup.LayoutParams txtParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		message_txt.setPadding(5, 5, 5, 5);
		message_txt.setText(R.string.text_body);
		//设置大小		
		message_txt.setTextSize(18.0F);
		//设置颜色
		message_txt.setTextColor(Color.WHITE);
		
		
		
		// Shows the image size, filled in once the bytes are known.
		progressid = new TextView(this);
		progressid.setPadding(5, 5, 5, 5);
		progressid.setTextSize(18.0F);
		progressid.setTextColor(Color.WHITE);
		
		
		imageView.addView(message_txt, txtParam);
		imageView.addView(progressid, txtParam);
		
		
		//下面是进度条
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置居中
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		margin.setMargins(20, 0, 20, 0);
		ll.setLayoutParams(margin);
		
		//加载状态的提示文字
		progress_txt = new TextView(this);
		progress_txt.setText(R.string.txt_loading);
		progress_txt.setTextSize(17.0F);
		progress_txt.setTextColor(Color.WHITE);
		progress_txt.setPadding(dip2px(80), 5, 0, 5);
		
		
		//设置百分比
		progressText = new TextView(this);
		progressText.setText(R.string.zero_percent);
		progressText.setTextSize(17.0F);
		progressText.setTextColor(Color.WHITE);
		progressText.setPadding(dip2px(80), 0, 0, 5);
		
		ll.addView(progress_txt, txtParam);
		ll.addView(progressText, txtParam);
		imageView.addView(ll);
		
		//设置进度条
		LinearLayout ll2 = new LinearLayout(this);
		LinearLayout.LayoutParams margin2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setGravity(Gravity.CENTER_HORIZONTAL);
		margin2.setMargins(30, 0, 30, 0);
		ll2.setLayoutParams(margin2);
		
		progress = new ProgressBar(this);
		ViewGroup.LayoutParams pParam = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		//初始化数据
		progress.setProgress(0);
		// A range of 0 to 100 lets the percent values from uploading and receiving be passed
		// straight to setProgress.
		progress.setMax(100);
		progress.setSecondaryProgress(0);
		
		ll2.addView(progress, pParam);		
		imageView.addView(ll2);
		
		//退出按钮
		exitbutton = new Button(this);
		exitbutton.setText(getString(R.string.cancel));
		// A 70 by 40 dp button with a 10 px top gap below the progress row.
		RelativeLayout.LayoutParams margin3 = new RelativeLayout.LayoutParams(dip2px(70), dip2px(40));
		margin3.setMargins(0, 10, 0, 0);
		imageView.addView(exitbutton,margin3);
		
		
		relativeLayout.addView(imageView);
		//得到上一个页面返回的byte数组，然后再转换为bitmap进行展现
		byte[] data = getIntent().getByteArrayExtra("data");		
		// If decoding a large image runs out of memory, the screen closes before any upload
		// starts; conn is still null, so cancel only finishes.
		try {
			cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);			
		} catch (OutOfMemoryError e) {		
			cancel();
			return;
		}
		//设置拍摄图片为背景
		imageView.setBackgroundDrawable(new BitmapDrawable(cameraBitmap));
		//设置图片的大小
		int idate = data.length*100/1024;
		// The size is kept in hundredths of a kilobyte by integer division, for example 153600
		// bytes gives 15000 and shows 150.0, and 1000 bytes gives 97 and shows 0.97.
		progressid.setText(getString(R.string.progressid_text, idate/100.0f));
		
		
		//关闭按钮设置监听器
		exitbutton.setOnClickListener(new Button.OnClickListener(){
			// Cancelling stops any running transfer before closing.
			public void onClick(View v) {
				cancel();
			}			
		});

		// Runs last because the callbacks write to the views created above.
		startPostData();		
	}
	/**
	 * 关闭程序
	 */
	private void cancel()
	{
		// conn is null when the upload never started, as on the out-of-memory path.
		if(conn != null){
			conn.cancel();
		}
		finish();
	}

	/**
	 * Written on the UI thread in startPostData and read by cancel and onStop.
	 */
	private HttpSocketConnectionLoader conn;	
	private Button exitbutton;
	private Button repartButton;
	/**
	 * 上传图片
	 */
	private void startPostData() {
		// Resets the bar and percent text so a new upload starts from zero.
		progress.setProgress(0);
		progressText.setText(R.string.zero_percent);
		
		
		// Read again from the intent and made final so the worker thread can use it.
		final byte[] data = getIntent().getByteArrayExtra("data");
		
		// 在界面线程上创建，取消按钮和 onStop 才能拿到它
		conn = new HttpSocketConnectionLoader(ScanPictureActivity.this,new AndroidLog());
		// The request runs off the UI thread; its results come back through the listener
		// callbacks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One form part named "UploadFile", with the current time in milliseconds as file
				// name, for example 1234.jpeg.
				FormFile file = new FormFile()
						.setContentType("image/jpeg")
						.setData(data)
						.setFormName("UploadFile")
						.setFileName(System.currentTimeMillis() + ".jpeg");
				
				Header header = new SimpleHeader();
				header.add("type", "2032");
				header.add("token", "html");
				header.add("userid", "");
				
				// Adds the common parameters with '?' when the URL has no query yet and '&' when
				// it already has one.
				String url = Config.getCallUrl(Config.URL_TAKEIMG);
				url = url + (url.contains("?")?"&":"?") + Config.getCommonParam();
				// The log line carries the "itakt" extra, the byte count, the current time and the
				// milliseconds elapsed since timeTag.
				long time2 = System.currentTimeMillis();
				String msg = ScanPictureActivity.this.getIntent().getStringExtra("itakt") + 
						" " + data.length + "b tim-" + time2 + "," + (time2 - ScanPictureActivity.timeTag);
				
				ScanPictureActivity.this.addRaldetixLog(1,msg);
				
				// Hands over the single file part; progress, errors and the reply return through
				// this activity's callbacks.
				conn.submitFormFiles(url, header, new FormFile[] { file });	
			}
		}).start();
	}
	/**
	 * 截取数值字符串的前几位字符
	 * @param kbps 要截取的数据
	 * @param keep 保留的字符数
	 */
	private String keepStringValue(float kbps,int keep){
		// Truncates the decimal text rather than rounding, for example 12.3456 with keep 4 gives
		// "12.3".
		String value = String.valueOf(kbps);
		if(value.length()>keep)
			value=value.substring(0,keep);
		 return value;
	}
	/**
	 * 一旦上传网络出现问题，提示网络连接超时
	 */
	@Override
	public void onError(final Exception e, final String simpleMessage, final int code) {
		// Logs the failure and warns the user but neither retries nor closes, so the screen stays
		// until cancel is pressed.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				ScanPictureActivity.this.addRaldetixLog(2,"error " + simpleMessage + "-" + (e == null? "":e.getMessage()));
				progressText.setText(R.string.check_network);
				Toast.makeText(ScanPictureActivity.this, R.string.network_overtime,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void progress(int percent) {
		this.handler.post(new Runnable() {
			public void run() {

			}
		});
	}
	/**
	 * 设置要开始上传的提示信息
	 */
	@Override
	public void startUpload(HttpMessageHeader header, final int size) {	
		// Only the status label changes; the reported size is not shown.
		this.handler.post(new Runnable() {
			public void run() {
				progress_txt.setText(R.string.uploading);
			}
		});
	}

	@Override
	/**
	 * 设置长传图片时的进度条，以及关于千字节运行的提示性文字
	 */
	public void uploading(final int size, 
			final int uploadingDataLen,
			final float percent, final int usedMillisecond) {
		this.handler.post(new Runnable() {
			public void run() {				
				// Bytes sent so far, in kilobytes.
				float kilobytes = (float)uploadingDataLen/1024;				
				
				// The cast truncates, so 45.9 percent shows as 45.
				progress.setProgress((int)percent);
				
				float usedSecond = (float)usedMillisecond/1000;
				float time = usedSecond;
				// Elapsed time under one second counts as one second, which avoids dividing by
				// zero and huge early rates.
				if (usedSecond < 1) {
					time = 1;	
				}
				// For example 51200 bytes in 2500 ms gives 50 KB over 2.5 s, which is 20.0.
				float kbps = kilobytes/time;			
				String ds = keepStringValue(kbps,4);				
				progressText.setText(getString(R.string.progress_text, percent, ds));
			}
		});			
	}
	/**
	 *设置图片上传路程,返回完毕的字眼 
	 */
	public void uploadFilish() {
		// Upload is done; the label switches to the checking message while the server's reply is
		// awaited.
		this.handler.post(new Runnable() {
			public void run() {
				progress_txt.setText(R.string.picture_checking);
				progressText.setText("");
				progress.setProgress(100);
				
				addRaldetixLogTime();
			}
		});		
	}	
	/**
	 * 开始下载反马数据
	 */
	public void startReceive(HttpMessageHeader header, final int size) {
		this.handler.post(new Runnable() {
			public void run() {
				// Marks the start of reading the server's reply.
				progress_txt.setText(R.string.loading_definate_message);
			}
		});
		
	}
	/**
	 * 显示反马数据对图片下载的进程
	 */
	public void receiving(final int size,final int loadingDataLen, final float percent, final int usedMillisecond) {
		this.handler.post(new Runnable() {
			public void run() {
				// Drops updates whose loaded count exceeds the reported size or whose percent
				// exceeds 100, for example size 1000 with 1200 loaded.
				if(size < loadingDataLen){
			
					return;
				}
				if(percent > 100)
				{					
					return;
				}
				float kilobytes = (float)loadingDataLen/1024;
				float usedSecond = (float)usedMillisecond/1000;
				float time = usedSecond;
				if (usedSecond < 1) {
					time = 1;	
				}
				float kbps = kilobytes/time;
				String ds = keepStringValue(kbps,4);
				progress.setProgress((int)percent);
				// Built directly rather than from a resource, for example "45%  20.0kbps".
				progressText.setText((int)percent + "%" + "  " + ds + "kbps");
			}
		});
		
	}
	/**
	 * 一旦收到服务器返回的数据，就从字节数组中得到图片的地址。
	 * 
	 */
	public void receiveFilish(final byte[] data, int len) {
		this.handler.post(new Runnable() {
			public void run() {
				
				String str = null;
				boolean flag=false;
				try {
					
					// Anything before the first '{' is cut off, so "ok{\"url\":...}" becomes
					// "{\"url\":...}"; with no brace, or one at index 0, the text stays whole.
					str = new String(data, "utf-8");		
					int start = str.indexOf("{");
					if(start > 0)
					{
						str = str.substring(start);
					}

				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a standard charset, so this catch is not expected to run; str would
					// then stay null.
					e.printStackTrace();
				}
				
				
				ScanPictureActivity.this.addRaldetixLog(2,str);
				
				//为展示反马结果界面做准备
				try {
					// isNull is true both for a missing "url" key and for a JSON null value.
					JSONObject o = new JSONObject(str);
					if(!o.isNull("url")){
						Log.d("tang", "----------url "+o.getString("url"));
						Intent i = new Intent(ScanPictureActivity.this,ResultActivity.class);
						i.putExtra("url", o.getString("url"));
						startActivity(i);
						finish();
					}else{
					
						flag=true;
					}
					
				
				} catch (JSONException e) {
					e.printStackTrace();
					flag=true;
				}	
				// Set when the reply has no url or is not valid JSON: the user gets a toast and
				// the camera screen opens again.
				if(flag){
					Toast.makeText(ScanPictureActivity.this, R.string.sorry,
							Toast.LENGTH_LONG).show();
					Intent i = new Intent(ScanPictureActivity.this,CaptureActivity.class);
					startActivity(i);
				}
				finish();
	
				

			}
		});
	}

	@Override
	protected void onDestroy() {
		// The null check covers the out-of-memory path, and the isRecycled check prevents
		// recycling twice.
		if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
			cameraBitmap.recycle();
			cameraBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// Leaving the foreground cancels the upload, and onResume does not restart it.
		if(conn != null)
		{
			conn.cancel();
		}
		super.onStop();
	}
}
