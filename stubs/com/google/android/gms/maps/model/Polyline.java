// Stand-in for Google Play services' Polyline: a (patterned) line with an optional bitmap end cap that MapView draws.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> owner;
    private final Runnable redraw;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final List<PatternItem> pattern;
    private final Cap endCap;
    private boolean visible = true;

    /** Made by GoogleMap.addPolyline, which adds it to {@code owner}; {@code redraw} repaints the map. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner, Runnable redraw) {
        this.owner = owner;
        this.redraw = redraw;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
        pattern = options.pattern == null ? null : new ArrayList<>(options.pattern);
        endCap = options.endCap;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw.run();
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }

    /** Stand-in only (for MapView): strokes the line, then draws the end cap at the last point. */
    public void draw(Canvas canvas, Projection projection) {
        if (!visible || points.size() < 2) return;
        Path path = new Path();
        Point previous = null, last = null;
        for (LatLng point : points) {
            previous = last;
            last = projection.toScreenLocation(point);
            if (previous == null) path.moveTo(last.x, last.y); else path.lineTo(last.x, last.y);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        // Joins are always round here, while the Maps SDK's default joint type is mitered.
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (pattern != null && !pattern.isEmpty()) {
            paint.setStrokeCap(Paint.Cap.ROUND); // a zero-length dash is drawn as a dot
            float[] intervals = intervals();
            if (intervals != null) paint.setPathEffect(new DashPathEffect(intervals, 0));
        }
        canvas.drawPath(path, paint);
        if (endCap instanceof CustomCap) {
            // The bitmap is drawn at its own pixel size; the Maps SDK scales a CustomCap by the
            // stroke width against its reference width.
            Bitmap bitmap = ((CustomCap) endCap).bitmapDescriptor.bitmap;
            float degrees = (float) Math.toDegrees(Math.atan2(last.y - previous.y, last.x - previous.x));
            canvas.save();
            canvas.rotate(degrees + 90, last.x, last.y); // the bitmap's top points along the line
            canvas.drawBitmap(bitmap, last.x - bitmap.getWidth() / 2f, last.y - bitmap.getHeight() / 2f, null);
            canvas.restore();
        }
    }

    /** The pattern as alternating drawn/gap lengths, starting with drawn; null if it has no length. */
    private float[] intervals() {
        List<Float> lengths = new ArrayList<>();
        boolean nextDrawn = true;
        float total = 0;
        for (PatternItem item : pattern) {
            if (item.drawn != nextDrawn) lengths.add(0f);
            lengths.add(item.length);
            nextDrawn = !item.drawn;
            total += item.length;
        }
        if (lengths.size() % 2 == 1) lengths.add(0f);
        if (total <= 0) return null;
        float[] intervals = new float[lengths.size()];
        for (int i = 0; i < intervals.length; i++) intervals[i] = lengths.get(i);
        return intervals;
    }
}
