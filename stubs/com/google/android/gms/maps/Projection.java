// Stand-in for Google Play services' Projection: Web-Mercator mapping between the ground and the map view's pixels
// (256-pixel tiles times display density at zoom 0), fixed at the camera and view size it was made with.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double TILE_SIZE = 256;
    private final double worldSize, centerX, centerY;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float density) {
        worldSize = TILE_SIZE * density * Math.pow(2, camera.zoom);
        centerX = x(camera.target.longitude) * worldSize;
        centerY = y(camera.target.latitude) * worldSize;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) * worldSize - centerX;
        if (dx > worldSize / 2) dx -= worldSize; // the nearer copy of the world
        else if (dx < -worldSize / 2) dx += worldSize;
        double dy = y(location.latitude) * worldSize - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (centerX + point.x - width / 2.0) / worldSize;
        double y = (centerY + point.y - height / 2.0) / worldSize;
        return new LatLng(latitude(y), x * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /** The camera that shows {@code bounds} as large as fits into width x height pixels. */
    static CameraPosition fit(LatLngBounds bounds, int width, int height, float density) {
        double west = x(bounds.southwest.longitude), east = x(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = y(bounds.northeast.latitude), south = y(bounds.southwest.latitude);
        double pixelsAtZoom0 = TILE_SIZE * density;
        double scale = Math.min(width / ((east - west) * pixelsAtZoom0), height / ((south - north) * pixelsAtZoom0));
        LatLng center = new LatLng(latitude((north + south) / 2), (west + east) / 2 * 360 - 180);
        return CameraPosition.fromLatLngZoom(center, (float) (Math.log(scale) / Math.log(2)));
    }

    /** Longitude to 0..1 across the world. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude to 0 (north) .. 1 (south), Mercator. */
    private static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
