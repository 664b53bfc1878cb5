// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Runnable changed;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; changed redraws the map. */
    public Marker(MarkerOptions options, Runnable changed) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        this.changed = changed;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Nothing reads a tag back here. */
    public void setTag(Object tag) {
    }

    /**
     * Unlike Google Maps, other markers' info windows stay open here.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
        changed.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
