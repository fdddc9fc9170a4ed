// Stand-in for Google Play services' Dot: a dot in a polyline pattern.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
    public Dot() {
        super(true, 0f);
    }
}
