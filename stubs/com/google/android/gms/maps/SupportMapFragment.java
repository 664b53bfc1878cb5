// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (a renderer not served here): a support
// Fragment, so a layout <fragment android:name=...> tag can create it, whose view plainly shows its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private MapCanvas canvas;
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        canvas = new MapCanvas(inflater.getContext());
        map = new GoogleMap(canvas);
        canvas.map = map;
        canvas.refresh();
        for (OnMapReadyCallback callback : waiting) getMapAsync(callback);
        waiting.clear();
        return canvas;
    }

    /** Calls back on the main thread once the map's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
            return;
        }
        final GoogleMap ready = map;
        canvas.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(ready);
            }
        });
    }
}
