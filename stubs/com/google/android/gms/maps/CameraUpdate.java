// Stand-in for Google Play services' CameraUpdate: computes the new camera from the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    private final Function<GoogleMap, CameraPosition> target;

    CameraUpdate(Function<GoogleMap, CameraPosition> target) {
        this.target = target;
    }

    CameraPosition apply(GoogleMap map) {
        return target.apply(map);
    }
}
