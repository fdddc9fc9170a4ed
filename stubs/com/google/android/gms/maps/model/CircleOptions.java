// Stand-in for Google Play services' CircleOptions: only the type android-maps-utils links to (the app adds no circles).
package com.google.android.gms.maps.model;

public final class CircleOptions {
}
