/*
 * Inherits all loading, toolbar and JavaScript behaviour from ResultActivity and changes only view
 * visibility after the parent's onCreate has set the layout.
 */
package com.telrifen.feijialuo.ui;

import android.os.Bundle;
import android.view.View;

import com.telrifen.feijialuo.R;

/**
 * 显示顶部标题栏并隐藏分享按钮的网页界面
 * 
 */
public class WebviewActivity extends ResultActivity
		{
	private static final String TAG = "WebviewActivity";

	@Override
	public void onCreate(Bundle savedInstanceState)
			{
		super.onCreate(savedInstanceState);
		View view = findViewById(R.id.top_head);
		if (null != view)
				{
			view.setVisibility(View.VISIBLE);
			}
		if (null != mc_fenx)
				{
			// INVISIBLE rather than GONE keeps the button's space, so the other toolbar buttons do
			// not move.
			mc_fenx.setVisibility(View.INVISIBLE);
			}
		}

	@Override
	public void onResume()
			{
		super.onResume();
		}

	@Override
	public void onPause()
			{
		super.onPause();
		}
		}
