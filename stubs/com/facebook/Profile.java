// Stand-in for the Facebook SDK.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Profile {
	private static Profile current;
	static final List<ProfileTracker> trackers = new ArrayList<>();
	private final String id;

	public Profile(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	/**
	 * Notifies trackers at once even when unchanged, while the SDK broadcasts only real changes.
	 */
	public static void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		for (ProfileTracker tracker : new ArrayList<>(trackers)) {
			tracker.onCurrentProfileChanged(old, profile);
		}
	}
}
