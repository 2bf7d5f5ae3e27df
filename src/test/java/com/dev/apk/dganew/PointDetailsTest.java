/*
 * Tests the point details screen: the texts, image and photo of the chosen point, the marker and
 * driving route on its map, the switch to a walking route from the menu, and how the screen copes
 * with no services or no map. text reads a TextView as a String, and assertAt compares a LatLng
 * with expected degrees. Map contents are read through MapState and ModelState.
 */
package com.dev.apk.dganew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.apk.dga.AppRun;
import com.dev.apk.dga.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapState;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.ModelState;
import com.google.android.gms.maps.model.Polyline;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointDetailsTest {

	static String text(PointDetails screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void assertAt(double lat, double lng, LatLng point) {
		// The tolerance is 1e-5 degrees, about 1.1 m of latitude.
		assertEquals(lat, point.latitude, 1e-5);
		assertEquals(lng, point.longitude, 1e-5);
	}

	@Test
	public void showsThePointAndTheRouteToIt() throws Exception {
		PointDetails screen = (PointDetails) AppRun.tap(AppRun.tap(AppRun.start(), 1), 3);
		assertEquals("Distributor i autorizuar Kombinat", text(screen, R.id.name));
		assertEquals("Rruga e Durrësit, Kombinat", text(screen, R.id.desc));
		assertEquals("Instalime antenash.\nDekoderë dhe pajisje.", text(screen, R.id.content));
		assertTrue(((ImageView) screen.findViewById(R.id.point_image)).getDrawable() instanceof BitmapDrawable);
		assertEquals(160, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth());

		GoogleMap map = MapState.of(screen);
		assertEquals(Arrays.asList("Distributor i autorizuar Kombinat"), MapState.titles(map));
		assertEquals(1, MapState.polylines(map).size());
		Polyline driving = MapState.polylines(map).get(0);
		List<LatLng> route = ModelState.points(driving);
		assertEquals(4 * 4, route.size());
		// The route is expected to start at the device's position and end at the point's own
		// coordinates.
		assertAt(AppRun.LAT, AppRun.LNG, route.get(0));
		assertAt(41.3130, 19.7780, route.get(route.size() - 1));

		// The walking route is fetched in the background, and drawn when it comes
		List<Runnable> waiting = AppRun.waitingTasks();
		assertTrue(shadowOf(screen).clickMenuItem(R.id.walking));
		// Until that task runs, the driving line drawn earlier stays on the map.
		assertSame(driving, MapState.polylines(map).get(0));
		assertEquals(1, waiting.size());
		// The queued task is run by hand, and the main looper is then idled so that whatever it
		// posted back runs. After that, one new line with as many points has taken the driving
		// line's place.
		waiting.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MapState.polylines(map).size());
		assertNotSame(driving, MapState.polylines(map).get(0));
		assertEquals(route.size(), ModelState.points(MapState.polylines(map).get(0)).size());
	}

	@Test
	public void withoutTheServicesShowsThePointWithNoRoute() throws Exception {
		// The point comes only from extras, with the services off. The photo stays empty, and the
		// single polyline has no points.
		AppRun.services(false);
		AppRun.device();
		Intent sent = new Intent().putExtra("Lat", 41.3201).putExtra("Lng", 19.8150).putExtra("Title", "Pika e shitjes Blloku")
				.putExtra("ShortDesc", "Rruga Pjetër Bogdani 14").putExtra("Content", "Abonime.")
				.putExtra("PhotoUrl", "http://points.example/photos/sale_point.png");
		PointDetails screen = AppRun.open(PointDetails.class, sent);
		assertEquals("Pika e shitjes Blloku", text(screen, R.id.name));
		assertEquals("Rruga Pjetër Bogdani 14", text(screen, R.id.desc));
		assertNull(((ImageView) screen.findViewById(R.id.photo)).getDrawable());
		assertEquals(0, ModelState.points(MapState.polylines(MapState.of(screen)).get(0)).size());
	}

	@Test
	public void withoutAMapShowsThePointAndTakesTheMenu() throws Exception {
		Activity list = AppRun.tap(AppRun.start(), 1);
		// The map is withdrawn only after the list opens, so only the details screen lacks one.
		// Its walking item must still be handled.
		MapState.available(false);
		PointDetails screen = (PointDetails) AppRun.tap(list, 3);
		assertEquals("Distributor i autorizuar Kombinat", text(screen, R.id.name));
		assertTrue(shadowOf(screen).clickMenuItem(R.id.walking));
	}
}
