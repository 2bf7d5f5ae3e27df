// Stand-in for the Google Maps map, whose renderer can't be had here: it draws nothing and keeps
// what it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	int mapType = MAP_TYPE_NORMAL;
	CameraUpdate camera;
	final List<Marker> markers = new ArrayList<Marker>();
	final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	OnInfoWindowClickListener onInfoWindowClickListener;
	private final UiSettings uiSettings = new UiSettings();

	GoogleMap() {
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	// The placeholder shows no location layer.
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * This only keeps the latest update; the library's animateCamera moves the camera over time.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns nothing, where the library's addCircle returns the Circle it drew.
	 */
	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
	}
}
