/*
 * Uses the same form as LoginActivity but posts to the bind action, along with the stored ticket.
 */
package com.lansavel.gamesdk;

public class TouristBindActivity extends LoginActivity {

	@Override
	protected String action() {
		return "bind";
	}
}
