/*
 * Signs in as a tourist with no form: it reuses a stored tourist account or makes a new
 * prefix@UUID one, signs it up with an empty password, and finishes even when refused.
 */
package com.lansavel.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class TouristSignIn extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String prefix = GameResource.getStringResourceByName(this,
				"lansavel_viewstring_touristaccount") + "@";
		String account = LansavelUtil.getLocalAccount(this);
		// A missing account (stored as an empty string) or a registered name fails this check, so
		// a fresh UUID account is made.
		if (!account.startsWith(prefix)) {
			account = prefix + UUID.randomUUID();
		}
		LansavelUtil.backendSignIn(this, "signup", account, "", true);
	}
}
