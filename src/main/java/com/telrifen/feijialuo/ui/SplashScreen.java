/*
 * Shows the splash layout without a title bar for about two seconds, then opens CaptureActivity
 * with a fade and finishes. The wait runs on a background thread, so onCreate returns at once.
 */
package com.telrifen.feijialuo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.raldetix.core.CaptureActivity;
import com.telrifen.feijialuo.R;

/**
 * 说明 ： 显示闪屏效果
 * 
 */
public class SplashScreen extends Activity
		{

	/**
	 * Launches the splash screen from any Context.
	 */
	public static void startSplashScreen(Context context)
			{
		Intent intent = new Intent();
		intent.setClass(context, SplashScreen.class);
		context.startActivity(intent);
		}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
			{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		// 等待超时后进入正式界面
		Thread splashThread = new Thread()
			{
				@Override
				public void run()
						{
					int waited = 0;
					try
						{
						// Waits in 100 ms steps, so a TIMEOUT of 2000 means 20 sleeps.
						while (waited < TIMEOUT)
								{
							sleep(100);
							waited += 100;
							}
						} catch (InterruptedException e)
						{
						// 被中断时同样由 finally 进入正式界面
						} finally
						{
						// In finally, this runs however the loop ends; finish keeps the splash off
						// the back stack, so Back does not return to it.
						Intent intent = new Intent(SplashScreen.this, CaptureActivity.class);
						SplashScreen.this.startActivity(intent);
						SplashScreen.this.overridePendingTransition(R.anim.fade, 0);
						finish();
						}
					}
			};
		splashThread.start();
		}

	private static final int TIMEOUT = 2000; // 启动超时为2000毫秒
		}
