/*
 * Stand-in for Google Maps' marker: its place, title, pin hue and whether it can be dragged, on the
 * map's list of markers until it is removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private LatLng position;
    private final String title;
    private final float hue;
    private final boolean draggable;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        title = options.title;
        hue = options.hue;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public float getHue() {
        return hue;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        map.remove(this);
    }
}
