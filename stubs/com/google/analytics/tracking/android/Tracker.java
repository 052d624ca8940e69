// Stand-in for Google Analytics v3's Tracker, which can't be had here: it only keeps its id.
package com.google.analytics.tracking.android;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public String getTrackingId() {
		return trackingId;
	}
}
