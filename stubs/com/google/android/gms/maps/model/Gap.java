// Stand-in for Google Play services' Gap: a gap of some pixels in a polyline pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(false, length);
    }
}
