/*
 * Draws a route between two points on a Google map. setDirection asks GMapV2Direction for a
 * directions document and its point list off the UI thread. When the points arrive it removes the
 * route this object drew before, adds the new polyline and zooms to the start.
 */
package com.dev.apk.dganew;

import android.content.Context;
import android.os.AsyncTask;

import com.dev.apk.dga.GMapV2Direction;
import com.dev.apk.dgahelper.DGAUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class DirectionsMap {
	// Aksesi ne hartem dhe rajonin eroor toast etj.
	Context _context;

	public DirectionsMap(Context context) {
		this._context = context;
	}

	private GMapV2Direction md = new GMapV2Direction();
	/**
	 * The last drawn route, kept so a later setDirection call replaces it rather than stacking a
	 * second line.
	 */
	Polyline rectLine;

	public void setDirection(final GoogleMap gmap, final LatLng startPosition, final LatLng endPosition, final String driving_mode, final int directionsColor) {

		// The route is fetched in the background; the map is changed on the UI thread when it comes.
		new AsyncTask<Void, Void, ArrayList<LatLng>>() {
			@Override
			protected ArrayList<LatLng> doInBackground(Void... params) {
				Document doc = md.getDocument(startPosition, endPosition, driving_mode);
				return md.getDirection(doc);
			}

			@Override
			protected void onPostExecute(ArrayList<LatLng> directionPoint) {
				// On the first call rectLine is still null, so remove() throws and the empty catch
				// lets drawing go on.
				try {
					rectLine.remove();
				} catch (Exception e) {
					
				}

				rectLine = gmap.addPolyline(new PolylineOptions().width(3).color(directionsColor).addAll(directionPoint));

				// Centres on the start position only, not on the whole route.
				CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(startPosition, (float)DGAUtils.CAMERA_ZOOMING_DIR);

				gmap.animateCamera(cameraPosition);
			}
		}.execute();
	}
}
