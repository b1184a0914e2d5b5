package com.Alnolio.wepost.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.Alnolio.wepost.R;

/**
 * Asks the ConnectivityManager whether a network is up before a request goes out.
 */
public class NetworkUtil {

	private static NetworkUtil instance;

	public static NetworkUtil getInstance() {
		if (instance == null) {
			instance = new NetworkUtil();
		}
		return instance;
	}

	/**
	 * True while the active network is connected or connecting.
	 */
	public boolean isNetworkAvailable(Context context) {
		// A null context reads as no network rather than throwing.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, and a network still connecting counts as available.
		return info != null && info.isConnectedOrConnecting();
	}

	public boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Like isNetworkAvailable, and tells the user when there is no network, since the callers
	 * then drop the request silently.
	 */
	public boolean checkNetwork(Context context) {
		boolean available = isNetworkAvailable(context);
		// A toast needs a context, so with a null one this only returns false.
		if (!available && context != null) {
			Toast.makeText(context, R.string.utils_network_unavailable,
					Toast.LENGTH_SHORT).show();
		}
		return available;
	}
}
