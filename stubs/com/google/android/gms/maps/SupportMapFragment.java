// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (a renderer not served here): a support
// Fragment, so a layout <fragment android:name=...> tag can create it, whose view plainly shows its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private MapCanvas canvas;
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        canvas = new MapCanvas(inflater.getContext());
        map = new GoogleMap(canvas);
        canvas.map = map;
        canvas.refresh();
        return canvas;
    }

    /** Calls back on the main thread. The layout's <fragment> tag made the map's view already. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        canvas.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
