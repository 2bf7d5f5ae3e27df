// Stand-in for Google Maps: a line that GoogleMap.addPolyline put on the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
	private final List<Polyline> shownOn;
	final PolylineOptions options;

	public Polyline(List<Polyline> shownOn, PolylineOptions options) {
		this.shownOn = shownOn;
		this.options = options;
	}

	public void remove() {
		shownOn.remove(this);
	}
}
