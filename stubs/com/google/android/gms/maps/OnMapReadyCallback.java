// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (Maps is a renderer not served here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
