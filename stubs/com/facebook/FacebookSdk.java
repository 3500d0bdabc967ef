// Stand-in for the Facebook SDK.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	/**
	 * Does nothing here, unlike the SDK, which initializes itself.
	 */
	public static void sdkInitialize(Context context) {
	}
}
