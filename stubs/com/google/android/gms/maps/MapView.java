// Stand-in for Google Play services' MapView: a plain View that holds a GoogleMap, draws its polygons, polylines and
// markers over a light background, and turns a tap on a marker into GoogleMap.performMarkerClick.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * All lifecycle methods here do nothing, while the real MapView needs them forwarded to
     * create, resume and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType();
        canvas.drawColor(type == GoogleMap.MAP_TYPE_SATELLITE ? 0xFF5B6B4E
                : type == GoogleMap.MAP_TYPE_TERRAIN ? 0xFFE6ECD9 : 0xFFF2EFE9);
        Projection projection = map.getProjection();
        for (Polygon polygon : map.polygons) polygon.draw(canvas, projection);
        for (Polyline polyline : map.polylines) polyline.draw(canvas, projection);
        for (Marker marker : markersByZIndex()) marker.draw(canvas, projection);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) return super.onTouchEvent(event);
        // Only a finger lift is acted on, as a marker tap; there is no panning, zooming or other
        // map gesture as in the real view.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Projection projection = map.getProjection();
            List<Marker> markers = markersByZIndex();
            for (int i = markers.size() - 1; i >= 0; i--) { // topmost first
                if (markers.get(i).contains(projection, event.getX(), event.getY())) {
                    map.performMarkerClick(markers.get(i));
                    break;
                }
            }
        }
        return true;
    }

    private List<Marker> markersByZIndex() {
        List<Marker> markers = new ArrayList<>(map.markers);
        markers.sort(Comparator.comparingDouble(Marker::getZIndex));
        return markers;
    }
}
