/*
 * Holds one permission name as a string constant, nested under a permission class.
 */
package com.dev.apk.dga;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.dev.apk.dga.permission.MAPS_RECEIVE";
    }
}
