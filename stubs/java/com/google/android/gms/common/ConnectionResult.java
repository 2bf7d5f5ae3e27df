// Stand-in for Google Play services, which can't be had here: only what the app calls.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}
