// Stand-in for Google Play services, which can't be had here: the app only declares fields of it.
package com.google.android.gms.location;

public interface LocationListener {
}
