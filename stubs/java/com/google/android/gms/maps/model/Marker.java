// Stand-in for Google Maps: a marker that GoogleMap.addMarker put on the map.
package com.google.android.gms.maps.model;

public final class Marker {
	final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}
}
