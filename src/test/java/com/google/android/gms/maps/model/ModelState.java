package com.google.android.gms.maps.model;

import java.util.List;

/** Reads what the stand-in map's markers and lines keep. */
public final class ModelState {
	public static String title(Marker marker) {
		return marker.options.title;
	}

	public static List<LatLng> points(Polyline line) {
		return line.options.points;
	}
}
