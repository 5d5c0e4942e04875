/*
 * Reports whether the active network is connected; a missing ConnectivityManager or no active
 * network counts as offline.
 */
package de.midarel.ipv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils
{
	/**
	 * True when the active network is connected (needs ACCESS_NETWORK_STATE).
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
