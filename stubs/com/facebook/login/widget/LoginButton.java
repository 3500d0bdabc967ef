// Stand-in for the Facebook SDK.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.LoginManager;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A click logs in without the button's permissions, unlike the SDK button.
		setOnClickListener(v -> LoginManager.getInstance().logIn(
				(Activity) context));
	}
}
