// Stand-in for the Google Maps fragment, whose renderer can't be had here: it shows a plain
// placeholder and keeps what the app puts on its one GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	// Set by a test for a device whose map can't be created, when getMap gives null
	static boolean unavailable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView placeholder = new TextView(getActivity());
		placeholder.setText("Map");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.rgb(200, 220, 190));
		return placeholder;
	}

	public GoogleMap getMap() {
		return unavailable ? null : map;
	}
}
