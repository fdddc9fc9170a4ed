// Stand-in for Google Play services' Polygon: a filled, stroked area (holes cut out) that MapView draws.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Polygon {
    private static final float STROKE_WIDTH = 10f;
    private final Collection<Polygon> owner;
    private final Runnable redraw;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private final int strokeColor, fillColor;
    private boolean visible = true;
    private Object tag;

    /** Made by GoogleMap.addPolygon, which adds it to {@code owner}; {@code redraw} repaints the map. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        points = Collections.unmodifiableList(new ArrayList<>(options.points));
        holes = new ArrayList<>(options.holes);
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw.run();
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    /** Stand-in only (for MapView): fills the outline minus the holes, then strokes all rings. */
    public void draw(Canvas canvas, Projection projection) {
        if (!visible || points.isEmpty()) return;
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        addRing(path, points, projection);
        for (List<LatLng> hole : holes) addRing(path, hole, projection);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        // Every polygon is stroked 10 pixels wide here, the real default; the real polygon takes
        // its stroke width from its options.
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);
    }

    private static void addRing(Path path, List<LatLng> ring, Projection projection) {
        for (int i = 0; i < ring.size(); i++) {
            Point p = projection.toScreenLocation(ring.get(i));
            if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        path.close();
    }
}
