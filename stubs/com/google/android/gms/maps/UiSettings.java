// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings. The stand-in map has no zoom controls,
// gestures or compass, so there is nothing for these to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
