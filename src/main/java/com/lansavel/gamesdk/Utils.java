/*
 * Holds shared helpers: a network check, a toast posted through a handler, and the private
 * "lansavel" preferences that keep the ticket and account between backend calls. It also holds the
 * static facebookUserID, which LansavelUtil clears when an OAuth signup fails.
 */
package com.lansavel.gamesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

public class Utils {
	public static String facebookUserID;

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showMessage(Handler handler, Context context,
			String text) {
		handler.post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG)
				.show());
	}

	public static void storageTicket(Context context, String key, String value) {
		// commit() writes synchronously, so a takeTicket or backendCall made right after sees the
		// new value.
		context.getSharedPreferences("lansavel", Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static String takeTicket(Context context, String key) {
		// A key that was never stored reads as an empty string, never null.
		return context.getSharedPreferences("lansavel", Context.MODE_PRIVATE)
				.getString(key, "");
	}
}
