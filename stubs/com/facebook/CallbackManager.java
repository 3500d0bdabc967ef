// Stand-in for the Facebook SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
	public FacebookCallback<LoginResult> loginCallback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	/**
	 * Ignores requestCode and returns void, unlike the SDK, which dispatches by request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			loginCallback.onSuccess(new LoginResult());
			Profile.setCurrentProfile(new Profile(data.getStringExtra("id")));
		} else {
			loginCallback.onCancel();
		}
	}
}
