/*
 * Static holder for one longitude and latitude pair, shared by every caller in the process. Both
 * values start at 0.0 until a setter runs.
 */
package com.dev.apk.dga;

public class MyLocationH {
	private static double myLongitude=0.0;
	private static double myLatitude=0.0;
	
	public static double getMyLongitude() {
		return myLongitude;
	}
	public static void setMyLongitude(double myLongitude) {
		MyLocationH.myLongitude = myLongitude;
	}
	public static double getMyLatitude() {
		return myLatitude;
	}
	public static void setMyLatitude(double myLatitude) {
		MyLocationH.myLatitude = myLatitude;
	}

}
