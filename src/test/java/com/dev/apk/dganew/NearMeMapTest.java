/*
 * Tests the near-me map screen: it shows the offer banner and marks three points, and clicking a
 * marker's info window starts a screen with that marker's Title. It also checks that the screen
 * opens with no map and with GPS off. Map contents are read through MapState, and the shared
 * checks on the menu, on leaving and on a missing map come from AlbaniaMapPointsTest.
 */
package com.dev.apk.dganew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;

import com.dev.apk.dga.AppRun;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NearMeMapTest {

	@Test
	public void marksThePointsWithin1000mOfTheDevice() throws Exception {
		NearMeMap screen = (NearMeMap) AppRun.tap(AppRun.start(), 0);
		assertEquals(MenuListTest.FIRST_OFFER, MenuListTest.banner(screen));
		GoogleMap map = MapState.of(screen);
		assertEquals(Arrays.asList("Digitalb Unit Sheshi Skënderbej", "Pika e shitjes Blloku", "Shop in Shop Toptani"),
				MapState.titles(map));
		// The second marker is clicked, so the started screen's Title must be the second title in
		// the list above.
		MapState.clickInfoWindow(map, MapState.markers(map).get(1));
		assertEquals("Pika e shitjes Blloku", shadowOf(screen).getNextStartedActivity().getStringExtra("Title"));
		AlbaniaMapPointsTest.assertMenu(screen);

		AlbaniaMapPointsTest.assertLeftWithNoMarkers(NearMeMap.class);
	}

	@Test
	public void withoutAMapTheScreenStillOpensAndItsMenuWorks() throws Exception {
		Activity menu = AppRun.start();
		// This is set after the menu is created, so only the screens opened from here on get no
		// map.
		MapState.available(false);
		AlbaniaMapPointsTest.assertOpensWithoutAMap(AppRun.tap(menu, 0));
	}

	@Test
	public void withoutLocationAsksForTheSettingsAndLooksAroundTirana() throws Exception {
		AppRun.services(true);
		AppRun.device();
		shadowOf(AppRun.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity screen = AppRun.open(NearMeMap.class, new Intent());
		// With GPS off, the first dialog shown must still be up, and the markers must match the
		// three of the first test.
		assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertEquals(Arrays.asList("Digitalb Unit Sheshi Skënderbej", "Pika e shitjes Blloku", "Shop in Shop Toptani"),
				MapState.titles(MapState.of((NearMeMap) screen)));
	}
}
