/*
 * Checks getJSONFromUrl against the services that AppRun starts. The points URL gives an array of
 * 11; a query with a non-numeric Lat gives null; and once the services are stopped, the same URL
 * also gives null.
 */
package com.dev.apk.dgahelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dev.apk.dga.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {
	static final String POINTS = "http://points.example/Services/JsonHandler.ashx?";

	@Test
	public void givesTheArrayAndNullForAnObjectOrNoConnection() throws Exception {
		AppRun.services(true);
		assertEquals(11, new JSONParser().getJSONFromUrl(POINTS).length());
		assertNull(new JSONParser().getJSONFromUrl(POINTS + "Lat=x&Lng=1&Radius=1"));
		AppRun.services(false);
		assertNull(new JSONParser().getJSONFromUrl(POINTS));
	}
}
