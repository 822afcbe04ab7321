/*
 * Reports whether the device has a connected active network, using the connectivity service
 * obtained from the given activity.
 */
package com.raldetix.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnect {
	public static boolean isConnect(Activity act) {
		ConnectivityManager connectivity = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.isConnected();
		}
		
		// No active network counts as offline.
		return false;
	}
}
