/*
 * Drives SplashScreen through its three launch outcomes, using the services and simulated GPS that
 * AppRun sets up. With both in place, the offers JSON is stored in the application object and the
 * menu opens. With the GPS provider disabled, a dialog leads to the location settings and nothing
 * is loaded. With the services stopped, a dialog appears and the splash stays open. AppRun.device
 * runs background tasks at once, so each outcome has settled by the time open returns.
 */
package com.dev.apk.dga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.dev.apk.dganew.MenuList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void storesTheOffersAndOpensTheMenu() throws Exception {
		AppRun.services(true);
		AppRun.device();
		SplashScreen splash = AppRun.open(SplashScreen.class, new Intent());
		String offers = ((MyApplicationVariables) splash.getApplication()).getOffersArray();
		// Parsing the stored string as an array and reading the first Title shows that the answer
		// was kept whole.
		assertEquals("paketa familjare me 20% ulje", new JSONArray(offers).getJSONObject(0).getString("Title"));
		assertEquals(MenuList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutLocationAsksForTheSettings() throws Exception {
		AppRun.services(true);
		AppRun.device();
		shadowOf(AppRun.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		SplashScreen splash = AppRun.open(SplashScreen.class, new Intent());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click is handled through a message on the main looper, so the looper must
		// be idled before the started intent can be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
		// Null offers show that the splash asked for the settings without loading anything.
		assertNull(((MyApplicationVariables) splash.getApplication()).getOffersArray());
	}

	@Test
	public void withoutTheServiceTellsOfTheConnectionAndStays() throws Exception {
		// With the services stopped the load fails; the splash reports this in a dialog and does
		// not move on.
		AppRun.services(false);
		AppRun.device();
		SplashScreen splash = AppRun.open(SplashScreen.class, new Intent());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
