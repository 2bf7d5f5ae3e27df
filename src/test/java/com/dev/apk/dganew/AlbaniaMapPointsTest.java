/*
 * Exercises the AlbaniaMapPoints screen, which opens from the fourth menu row, through AppRun and
 * MapState, which reads and drives the map. The checks cover the banner, the markers and their
 * order, the details intent that a marker's info window sends, no markers after leaving during the
 * load, opening without a map, and the map-type menu. The static helpers are package-visible so
 * other tests can reuse them.
 */
package com.dev.apk.dganew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dev.apk.dga.AppRun;
import com.dev.apk.dga.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapState;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbaniaMapPointsTest {

	@Test
	public void marksEachPointOfAKnownCategoryAndOpensItsDetails() throws Exception {
		// Positions are zero-based, so 3 is the fourth menu row.
		AlbaniaMapPoints screen = (AlbaniaMapPoints) AppRun.tap(AppRun.start(), 3);
		assertEquals(MenuListTest.FIRST_OFFER, MenuListTest.banner(screen));
		GoogleMap map = MapState.of(screen);
		List<String> titles = MapState.titles(map);
		// Ten titles: of the eleven points that ListPointsAll lists, Partner Sheshi, whose
		// category has no icon, gets no marker, while Distributor Lëvizës, which has no
		// coordinates, still does.
		assertEquals(Arrays.asList("Digitalb Unit Sheshi Skënderbej", "Pika e shitjes Blloku", "Shop in Shop Toptani",
				"Distributor i autorizuar Kombinat", "Qendra Tirana", "Pika e shitjes Durrës", "Digitalb Unit Plazhi",
				"Shop in Shop Çarshia", "Distributori Ylli", "Distributor Lëvizës"), titles);

		// Marker 7 is Shop in Shop Çarshia in the list above; clicking its info window starts
		// PointDetails with that point's extras.
		MapState.clickInfoWindow(map, MapState.markers(map).get(7));
		Activity details = AppRun.next(screen);
		assertEquals(PointDetails.class, details.getClass());
		assertEquals("Shop in Shop Çarshia", details.getIntent().getStringExtra("Title"));
		assertEquals(41.3130, details.getIntent().getDoubleExtra("Lat", 0), 1e-9);

		assertLeftWithNoMarkers(AlbaniaMapPoints.class);
	}

	// A map screen left while it loaded: it stopped, and its points were never marked
	static <T extends FragmentActivity> void assertLeftWithNoMarkers(Class<T> screen) {
		// Left installs a collecting executor before setup, so the screen's load task waits until
		// leave runs it.
		AppRun.Left<T> left = new AppRun.Left<T>(screen, new Intent());
		GoogleMap map = MapState.of(left.screen);
		// leave destroys the screen first, then runs the waiting task and five seconds of timers;
		// the map must still have no markers after that.
		MenuListTest.assertStoppedLoading(left.leave());
		assertEquals(0, MapState.markers(map).size());
	}

	@Test
	public void withoutAMapTheScreenStillOpensAndItsMenuWorks() throws Exception {
		Activity menu = AppRun.start();
		// Switched off only after the menu is open, so only the screen opened next goes without a
		// map.
		MapState.available(false);
		assertOpensWithoutAMap(AppRun.tap(menu, 3));
	}

	// The screen tells that it has no map, and still shows the offers and takes its menu
	static void assertOpensWithoutAMap(Activity screen) {
		// The Satellite and Street items must still count as handled when there is no map to
		// change.
		assertEquals("Sorry! unable to create maps", ShadowToast.getTextOfLatestToast());
		assertEquals(MenuListTest.FIRST_OFFER, MenuListTest.banner(screen));
		assertTrue(shadowOf(screen).clickMenuItem(R.id.onSatelite));
		assertTrue(shadowOf(screen).clickMenuItem(R.id.onStreet));
	}

	@Test
	public void menuChoosesTheMapTypeAndExits() throws Exception {
		AlbaniaMapPoints screen = (AlbaniaMapPoints) AppRun.tap(AppRun.start(), 3);
		assertMenu(screen);
		// toggleView alternates between satellite and normal, whereas the Satellite menu item in
		// assertMenu sets hybrid.
		screen.toggleView();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MapState.of(screen).getMapType());
		screen.toggleView();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, MapState.of(screen).getMapType());
	}

	// Satellite, Street and Exit of the menu that both map screens share
	static void assertMenu(FragmentActivity screen) {
		assertTrue(shadowOf(screen).clickMenuItem(R.id.onSatelite));
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, MapState.of(screen).getMapType());
		assertTrue(shadowOf(screen).clickMenuItem(R.id.onStreet));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, MapState.of(screen).getMapType());
		// Exit is clicked last because it finishes the screen.
		assertFalse(screen.isFinishing());
		assertTrue(shadowOf(screen).clickMenuItem(R.id.onExit));
		assertTrue(screen.isFinishing());
	}
}
