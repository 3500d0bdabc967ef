// Stand-in for the Facebook SDK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager,
			FacebookCallback<LoginResult> callback) {
		callbackManager.loginCallback = callback;
	}

	/**
	 * Takes no permissions and starts a bare intent, unlike the SDK's logIn methods.
	 */
	public void logIn(Activity activity) {
		activity.startActivityForResult(
				new Intent("com.facebook.login.LOGIN"), 64206);
	}
}
