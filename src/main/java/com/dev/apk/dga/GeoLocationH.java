package com.dev.apk.dga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's location from its GPS or network provider, kept in MyLocationH.
 */
public class GeoLocationH {
	private Context mContext;
	private LocationManager locationManager;
	private Location location;

	public GeoLocationH(Context context) {
		this.mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// A location can be had when either provider is on
	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	// The last location that an enabled provider knows, GPS first; null when there is none
	public Location getLocation() {
		location = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (location == null && locationManager.isProviderEnabled(provider)) {
				location = locationManager.getLastKnownLocation(provider);
			}
		}
		return location;
	}

	public void UpdateMyLocation() {
		if (location != null) {
			MyLocationH.setMyLatitude(location.getLatitude());
			MyLocationH.setMyLongitude(location.getLongitude());
		}
	}

	// Asks the user to turn location on, in the system's location settings
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("Location")
				.setMessage("Location is off. Turn it on in the settings?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
