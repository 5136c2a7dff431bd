// Stand-in for Play services' LocationServices (com.google.android.gms.location).
package com.google.android.gms.location;

/**
 * API is a bare Object here, not a real Api token.
 */
public final class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
