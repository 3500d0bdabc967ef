/*
 * Talks to the account backend and keeps its answer in local preferences. backendCall is the
 * single network path: it posts account, password and the stored ticket to the server URL plus an
 * action, and on success stores the returned ticket and the account. backendSignIn and
 * backendOauthSignup run that call off the main thread. backendSignIn then hands the ticket back
 * to the calling screen as its result, or shows the server's refusal as a toast.
 * backendOauthSignup signs up an external account with an empty password and clears
 * Utils.facebookUserID if that fails.
 */
package com.lansavel.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LansavelUtil {

	public static String getLocalAccount(Context context) {
		return Utils.takeTicket(context, "account");
	}

	public static String backendCall(Context context, String action,
			String account, String password) throws IOException {
		// Every value is URL-encoded, so an account "a b&c" is sent as "a+b%26c". When no ticket
		// has been stored yet, takeTicket returns an empty string, and that is what is sent.
		String form = "account=" + URLEncoder.encode(account, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8")
				+ "&ticket="
				+ URLEncoder.encode(Utils.takeTicket(context, "ticket"), "UTF-8");
		// The action is appended directly to the configured base, so with a base ending in "/" the
		// action "login" becomes the last path segment.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				GameResource.getStringResourceByName(context,
						"lansavel_server_url") + action).openConnection();
		// Writing to the output stream with doOutput set turns the request into a POST carrying
		// the form as its body.
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		// getResponseCode sends the request. For codes of 400 and above, getInputStream throws,
		// which is why the error stream is read instead.
		int code = connection.getResponseCode();
		String reply = new String((code < 400 ? connection.getInputStream()
				: connection.getErrorStream()).readAllBytes(), "UTF-8");
		if (code >= 400) {
			// The server's reply text becomes the exception message, and backendSignIn shows that
			// message to the user as a toast.
			throw new IOException(reply);
		}
		// The ticket and account are stored only after a successful reply. The next call sends
		// this ticket back, for example when binding after a tourist sign-in.
		Utils.storageTicket(context, "ticket", reply);
		Utils.storageTicket(context, "account", account);
		return reply;
	}

	public static void backendSignIn(Activity activity, String action,
			String account, String password, boolean finishOnRefusal) {
		// The network call must not run on the main thread, so the result and finish() are posted
		// back with runOnUiThread.
		new Thread(() -> {
			try {
				String ticket = backendCall(activity, action, account, password);
				activity.runOnUiThread(() -> {
					activity.setResult(Activity.RESULT_OK,
							new Intent().putExtra("ticket", ticket));
					activity.finish();
				});
			} catch (IOException e) {
				// A toast must be shown from the main thread, so it is posted to a handler on the
				// main looper.
				Utils.showMessage(new Handler(Looper.getMainLooper()),
						activity.getApplicationContext(), e.getMessage());
				// TouristSignIn passes true because it has no form to return to; the login forms
				// pass false so the user can retry.
				if (finishOnRefusal) {
					activity.runOnUiThread(activity::finish);
				}
			}
		}).start();
	}

	public static void backendOauthSignup(Activity activity, String id,
			String type) {
		// Clearing the ticket first means the signup sends an empty ticket instead of one left by
		// an earlier account.
		Utils.storageTicket(activity, "ticket", "");
		new Thread(() -> {
			try {
				backendCall(activity, "signup", type + "@" + id, "");
			} catch (IOException e) {
				e.printStackTrace();
				// On failure nothing is reported to any screen; only the stored Facebook id is
				// reset.
				Utils.facebookUserID = null;
			}
		}).start();
	}
}
