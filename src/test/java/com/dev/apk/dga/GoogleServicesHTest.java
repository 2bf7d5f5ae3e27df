/*
 * Checks isGoogleMapsInstalled against Robolectric's package manager: false for a fresh
 * application, then true once a PackageInfo with that package name is installed.
 */
package com.dev.apk.dga;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesHTest {

	@Test
	public void tellsWhetherGoogleMapsIsInstalled() {
		Context context = RuntimeEnvironment.getApplication();
		// The shadow package manager starts without this package, so the first answer must be
		// false.
		assertFalse(new GoogleServicesH(context).isGoogleMapsInstalled());
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		// Only the package name is set, so the check looks up nothing but that name.
		shadowOf(context.getPackageManager()).installPackage(maps);
		assertTrue(new GoogleServicesH(context).isGoogleMapsInstalled());
	}
}
