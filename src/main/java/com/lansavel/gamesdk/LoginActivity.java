/*
 * Shows an account-and-password form and, on OK, signs in with the action that action() returns;
 * subclasses change only that action, and a refusal leaves the form open.
 */
package com.lansavel.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.lqs.slg.lansavel.R;

public class LoginActivity extends Activity {

	protected String action() {
		return "login";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lansavel_account_form);
		final EditText account = findViewById(R.id.account);
		final EditText password = findViewById(R.id.password);
		// The fields are read when the button is clicked, not when the screen is created.
		findViewById(R.id.OkBtn).setOnClickListener(
				v -> LansavelUtil.backendSignIn(this, action(), account
						.getText().toString(), password.getText().toString(),
						false));
	}
}
