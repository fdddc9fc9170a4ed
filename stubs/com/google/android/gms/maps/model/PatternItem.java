// Stand-in for Google Play services' PatternItem: one stroke element of a polyline pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    /** true: the line is drawn over {@code length} pixels (a dot has length 0); false: a gap. */
    final boolean drawn;
    final float length;

    PatternItem(boolean drawn, float length) {
        this.drawn = drawn;
        this.length = length;
    }
}
