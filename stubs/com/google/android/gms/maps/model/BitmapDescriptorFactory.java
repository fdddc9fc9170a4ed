// Stand-in for Google Play services' BitmapDescriptorFactory: wraps bitmaps; the default marker is a red dot.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
    private static BitmapDescriptor defaultMarker;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image");
        return new BitmapDescriptor(image);
    }

    public static synchronized BitmapDescriptor defaultMarker() {
        if (defaultMarker == null) {
            // A 40-pixel red circle stands in for the real library's pin-shaped default marker.
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFE53935);
            new Canvas(bitmap).drawCircle(20, 20, 18, paint);
            defaultMarker = new BitmapDescriptor(bitmap);
        }
        return defaultMarker;
    }
}
