/*
 * Uses the same form as LoginActivity but posts to the register action.
 */
package com.lansavel.gamesdk;

public class RegActivity extends LoginActivity {

	@Override
	protected String action() {
		return "register";
	}
}
