// Stand-in for Google Play services' PolylineOptions: builder for a polyline.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    int color = 0xFF000000;
    float width = 10f;
    List<PatternItem> pattern;
    /**
     * Null by default here, while the Maps SDK's default end cap is a ButtCap.
     */
    Cap endCap;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions pattern(List<PatternItem> pattern) {
        this.pattern = pattern;
        return this;
    }

    public PolylineOptions endCap(Cap endCap) {
        this.endCap = endCap;
        return this;
    }
}
