package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends a GET to the url on a thread of its own; the answer is not read and a failure is
	 * dropped.
	 */
	public static void sendRequest(Activity activity, final String url) {
		// Network calls may not run on Android's main thread, hence the thread of its own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Asking for the response code is what sends the request; the code itself is
					// not used.
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					// The report is sent once only; a lost one is not sent again.
				}
			}
		}).start();
	}
}
