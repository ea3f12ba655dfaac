/* Stand-in for Google Maps' bounds; the app only declares a field of it. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    private LatLngBounds() {
    }
}
