package com.dev.apk.dga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.android.gms.maps.MapState;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServices;

/** Runs the app under Robolectric, as a user would, against the stand-in services. */
public final class AppRun {
	public static final double LAT = 41.3275, LNG = 19.8187;
	private static HttpServer services;

	// Starts or stops the stand-in services on port 80, where stubs/hosts points the app's hosts
	public static void services(boolean on) throws IOException {
		if (on && services == null) {
			services = StandInServices.start(80);
		} else if (!on && services != null) {
			services.stop(0);
			services = null;
		}
	}

	// Background tasks run at once, the device's GPS knows it is in Tirana, and its maps work
	public static void device() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MapState.available(true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LNG);
		shadowOf(locationManager()).simulateLocation(location);
	}

	// Background tasks wait in the list that this gives, until the test runs them
	public static List<Runnable> waitingTasks() {
		List<Runnable> waiting = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		return waiting;
	}

	// A screen opened while its background tasks wait, and left before they run
	public static class Left<T extends Activity> {
		public final T screen;
		private final List<Runnable> waiting = waitingTasks();
		private final ActivityController<T> controller;

		public Left(Class<T> screen, Intent intent) {
			controller = Robolectric.buildActivity(screen, intent).setup();
			this.screen = controller.get();
		}

		// The user leaves; then the tasks and five seconds of the screen's timers run
		public T leave() {
			controller.pause().stop().destroy();
			for (Runnable task : waiting) {
				task.run();
			}
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			return screen;
		}
	}

	public static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// The screen that the activity started last, opened with the intent that it sent
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	// The app from its launcher screen to the main menu
	public static Activity start() throws Exception {
		services(true);
		device();
		return next(open(SplashScreen.class, new Intent()));
	}

	// A tap on a row of a list, and the screen that it opens
	public static Activity tap(Activity screen, int position) throws ClassNotFoundException {
		ListView list = (ListView) screen.findViewById(R.id.list);
		shadowOf(list).performItemClick(position);
		return next(screen);
	}
}
