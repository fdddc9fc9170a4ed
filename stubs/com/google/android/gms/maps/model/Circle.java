// Stand-in for Google Play services' Circle: kept by the map until removed; this stand-in does not draw circles.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    private final Collection<Circle> owner;
    private boolean visible = true;

    /** Made by GoogleMap.addCircle, which adds it to {@code owner}. */
    public Circle(Collection<Circle> owner) {
        this.owner = owner;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
