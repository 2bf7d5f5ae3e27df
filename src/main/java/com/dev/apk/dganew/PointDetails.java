/*
 * Builds the detail page for one point from the extras of the intent that opened it. Texts go
 * straight into views, the category icon arrives as a parcelled bitmap, the photo is fetched by a
 * background task, and the map gets a marker at the point. The route starts at a default position
 * unless a provider has a last known location, which is then copied through MyLocationH. Routes
 * are drawn by DirectionsMap: driving when the page opens, and driving or walking from the options
 * menu, but only when a map exists.
 */
package com.dev.apk.dganew;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.apk.dga.GeoLocationH;
import com.dev.apk.dga.MyLocationH;
import com.dev.apk.dga.R;
import com.dev.apk.dgahelper.DGAUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows one point sent by a list or a map: title, description, content, category icon and photo,
 * with a map of the route to it from the user's location.
 */
public class PointDetails extends FragmentActivity {
	private GoogleMap googleMap;
	private DirectionsMap directionsMap;
	/**
	 * Route start used whenever onCreate finds no device location.
	 */
	private LatLng sourcePosition = new LatLng(DGAUtils.DEFAULT_SOURCE_LAT,
			DGAUtils.DEFAULT_SOURCE_LNG);
	private LatLng pointPosition;
	private ImageView photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_details);

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		// Every text, the photo URL and the coordinates come from this one bundle under DGAUtils
		// tag keys. The content extra holds HTML markup, which Html.fromHtml turns into styled
		// text.
		Bundle basket_point_info = getIntent().getExtras();
		((TextView) findViewById(R.id.name)).setText(basket_point_info.getString(DGAUtils.TAG_TITLE));
		((TextView) findViewById(R.id.desc)).setText(basket_point_info.getString(DGAUtils.TAG_DESC));
		((TextView) findViewById(R.id.content)).setText(Html.fromHtml(basket_point_info.getString(DGAUtils.TAG_CONTET)));
		// IKONA is null for a category that has no icon
		Bitmap icon = getIntent().getParcelableExtra("IKONA");
		if (icon != null) {
			((ImageView) findViewById(R.id.point_image)).setImageBitmap(icon);
		}
		photo = (ImageView) findViewById(R.id.photo);
		// GetPhoto runs in the background, and onCreate carries on without waiting for it.
		new GetPhoto().execute(basket_point_info.getString(DGAUtils.TAG_PHOTOURL));

		GeoLocationH myGPS = new GeoLocationH(this);
		// getLocation must run before UpdateMyLocation, because UpdateMyLocation copies the
		// location that getLocation stored and does nothing when it is null. The && also skips
		// getLocation when both providers are off, so sourcePosition keeps its default.
		if (myGPS.canGetLocation() && myGPS.getLocation() != null) {
			myGPS.UpdateMyLocation();
			sourcePosition = new LatLng(MyLocationH.getMyLatitude(), MyLocationH.getMyLongitude());
		}

		// Bundle.getDouble gives 0.0 for a missing key, so a point sent without coordinates is
		// placed at 0,0.
		pointPosition = new LatLng(basket_point_info.getDouble(DGAUtils.TAG_LAT),
				basket_point_info.getDouble(DGAUtils.TAG_LNG));
		googleMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map_list)).getMap();
		// googleMap is null when the map could not be created; the page then shows without it
		if (googleMap != null) {
			googleMap.addMarker(new MarkerOptions().position(pointPosition)
					.title(basket_point_info.getString(DGAUtils.TAG_TITLE)));
		}
		// Created even without a map; showRoute only uses it when googleMap is set.
		directionsMap = new DirectionsMap(this);
		showRoute(DGAUtils.MODE_DRIVING);
	}

	/**
	 * Hands DirectionsMap the route from sourcePosition to pointPosition, in blue, for the given
	 * mode. Without a map this does nothing.
	 */
	private void showRoute(String mode) {
		if (googleMap != null) {
			directionsMap.setDirection(googleMap, sourcePosition, pointPosition, mode, Color.BLUE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.point_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the driving and walking items are handled here; any other item goes to the
		// superclass.
		switch (item.getItemId()) {
		case R.id.driving:
			showRoute(DGAUtils.MODE_DRIVING);
			return true;
		case R.id.walking:
			showRoute(DGAUtils.MODE_WALKING);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// Loads the photo in the background; the page shows without it when it can't be had
	private class GetPhoto extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... args) {
			try {
				// Any failure, such as a null or bad URL or no connection, lands in the catch and
				// gives null. decodeStream also returns null for data it cannot decode.
				InputStream in = new URL(args[0]).openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// onPostExecute runs on the main thread, so the view can be set here; a null bitmap
			// leaves the layout's own image.
			if (bitmap != null) {
				photo.setImageBitmap(bitmap);
			}
		}
	}
}
