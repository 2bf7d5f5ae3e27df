/*
 * Test helpers that reach into the package-private fields of GoogleMap in this package. They let
 * tests read markers, marker titles, polylines and circles, and fire the info-window listener. of
 * finds the map through the fragment with id R.id.map_list, and available flips a static flag on
 * SupportMapFragment that getMap reads.
 */
package com.google.android.gms.maps;

import android.support.v4.app.FragmentActivity;

import com.dev.apk.dga.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.ModelState;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/** Reads what the stand-in map of a screen keeps. */
public final class MapState {
	public static GoogleMap of(FragmentActivity activity) {
		// Gives null while available(false) is in force.
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_list)).getMap();
	}

	// Whether the screens opened next get a map
	public static void available(boolean available) {
		SupportMapFragment.unavailable = !available;
	}

	public static List<Marker> markers(GoogleMap map) {
		return map.markers;
	}

	public static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.markers) {
			titles.add(ModelState.title(marker));
		}
		return titles;
	}

	public static List<Polyline> polylines(GoogleMap map) {
		return map.polylines;
	}

	public static int circles(GoogleMap map) {
		return map.circles.size();
	}

	public static void clickInfoWindow(GoogleMap map, Marker marker) {
		// Throws a NullPointerException if the screen never set a listener.
		map.onInfoWindowClickListener.onInfoWindowClick(marker);
	}
}
