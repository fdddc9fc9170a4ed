// Stand-in for Google Play services' Marker: an icon at a position on the map; MapView draws and hit-tests it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.gms.maps.Projection;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private final Runnable redraw;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU, anchorV, zIndex;
    private String title, snippet;
    private Object tag;
    private boolean visible = true, infoWindowShown;

    /** Made by GoogleMap.addMarker, which adds it to {@code owner}; {@code redraw} repaints the map. */
    public Marker(MarkerOptions options, Collection<Marker> owner, Runnable redraw) {
        if (options.position == null) throw new IllegalArgumentException("no position in MarkerOptions");
        this.owner = owner;
        this.redraw = redraw;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        redraw.run();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** A null icon means the default marker. */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw.run();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        redraw.run();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        // Only the flag is set and nothing is drawn, unlike the real marker, which opens an info
        // window on the map.
        infoWindowShown = visible && owner.contains(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        owner.remove(this);
        redraw.run();
    }

    /** Stand-in only (for MapView): the icon on the screen, anchor applied. */
    public boolean contains(Projection projection, float x, float y) {
        return visible && screenRect(projection, bitmap()).contains(x, y);
    }

    /** Stand-in only (for MapView): draws the icon. */
    public void draw(Canvas canvas, Projection projection) {
        if (!visible) return;
        Bitmap bitmap = bitmap();
        RectF rect = screenRect(projection, bitmap);
        canvas.drawBitmap(bitmap, rect.left, rect.top, null);
    }

    private Bitmap bitmap() {
        BitmapDescriptor descriptor = icon;
        return (descriptor != null ? descriptor : BitmapDescriptorFactory.defaultMarker()).bitmap;
    }

    private RectF screenRect(Projection projection, Bitmap bitmap) {
        Point p = projection.toScreenLocation(position);
        float left = p.x - anchorU * bitmap.getWidth(), top = p.y - anchorV * bitmap.getHeight();
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }
}
