/* Stand-in for Google Maps' marker options. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    float hue = BitmapDescriptorFactory.HUE_RED;
    boolean draggable;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * A null icon throws here, whereas Google Maps gives the default pin.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        hue = icon.hue;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
