// Part of the Google Maps stand-in: the plain view SupportMapFragment shows in place of map tiles. It draws
// the polylines and markers of its GoogleMap on a background coloured by map type, and its text lists them.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MapCanvas extends TextView {
    private static final String[] TYPE_NAMES = {"None", "Normal", "Satellite", "Terrain", "Hybrid"};
    private static final int[] TYPE_COLORS = {Color.WHITE, 0xFFF1EFE4, 0xFF3E5C3A, 0xFFD9CBA3, 0xFF2F4F4F};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    GoogleMap map;

    MapCanvas(Context context) {
        super(context);
        setGravity(Gravity.TOP | Gravity.START);
        setPadding(16, 16, 16, 16);
        paint.setTextSize(getTextSize());
    }

    /** Rebuilds the caption and redraws after the map changed. */
    void refresh() {
        int type = map.getMapType();
        setBackgroundColor(TYPE_COLORS[type]);
        setTextColor(type == GoogleMap.MAP_TYPE_SATELLITE || type == GoogleMap.MAP_TYPE_HYBRID ? Color.WHITE : Color.BLACK);
        StringBuilder sb = new StringBuilder(TYPE_NAMES[type]).append(" map");
        for (Marker m : map.getMarkers()) {
            sb.append("\n• ").append(m.getTitle()).append("  ").append(format(m.getPosition()));
            if (m.getSnippet() != null && !m.getSnippet().isEmpty()) sb.append("  ").append(m.getSnippet());
        }
        if (map.getCameraTarget() != null) {
            sb.append("\nCamera: ").append(format(map.getCameraTarget())).append(" zoom ").append(map.getCameraZoom());
        }
        setText(sb);
        invalidate();
    }

    private static String format(LatLng p) {
        return String.format(Locale.US, "%.5f, %.5f", p.latitude, p.longitude);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LatLng> all = new ArrayList<>();
        for (Polyline line : map.getPolylines()) all.addAll(line.getPoints());
        for (Marker m : map.getMarkers()) all.add(m.getPosition());
        if (!all.isEmpty()) drawOn(canvas, all);
        super.onDraw(canvas);
    }

    /** Fits every point into the view below the caption (north up) and draws the lines, then the markers with their open info windows. */
    private void drawOn(Canvas canvas, List<LatLng> all) {
        double minLat = all.get(0).latitude, maxLat = minLat, minLng = all.get(0).longitude, maxLng = minLng;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        float margin = 40;
        float top = getTotalPaddingTop() + (getLayout() == null ? 0 : getLayout().getHeight()) + margin;
        float w = getWidth() - 2 * margin, h = getHeight() - top - margin;
        double spanLat = Math.max(maxLat - minLat, 1e-9), spanLng = Math.max(maxLng - minLng, 1e-9);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.getPolylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> pts = line.getPoints();
            for (int i = 1; i < pts.size(); i++) {
                canvas.drawLine(x(pts.get(i - 1), minLng, spanLng, margin, w), y(pts.get(i - 1), minLat, spanLat, top, h),
                        x(pts.get(i), minLng, spanLng, margin, w), y(pts.get(i), minLat, spanLat, top, h), paint);
            }
        }
        for (Marker m : map.getMarkers()) {
            float cx = x(m.getPosition(), minLng, spanLng, margin, w), cy = y(m.getPosition(), minLat, spanLat, top, h);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, 10, paint);
            if (m.isInfoWindowShown()) {
                paint.setColor(getCurrentTextColor());
                canvas.drawText(String.valueOf(m.getTitle()), cx + 14, cy - 14, paint);
            }
        }
    }

    private static float x(LatLng p, double minLng, double spanLng, float margin, float w) {
        return margin + (float) ((p.longitude - minLng) / spanLng * w);
    }

    private static float y(LatLng p, double minLat, double spanLat, float top, float h) {
        return top + (float) ((1 - (p.latitude - minLat) / spanLat) * h);
    }
}
