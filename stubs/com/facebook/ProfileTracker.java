// Stand-in for the Facebook SDK.
package com.facebook;

/**
 * Tracking starts only on startTracking here; the SDK's constructor starts it.
 */
public abstract class ProfileTracker {

	protected abstract void onCurrentProfileChanged(Profile oldProfile,
			Profile currentProfile);

	public void startTracking() {
		Profile.trackers.add(this);
	}

	public void stopTracking() {
		Profile.trackers.remove(this);
	}
}
