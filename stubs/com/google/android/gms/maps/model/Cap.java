// Stand-in for Google Play services' Cap: how a polyline ends.
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
