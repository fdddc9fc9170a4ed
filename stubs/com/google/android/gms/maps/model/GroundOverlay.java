// Stand-in for Google Play services' GroundOverlay: kept by the map until removed; this stand-in does not draw overlays.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class GroundOverlay {
    private final Collection<GroundOverlay> owner;
    private boolean visible = true;

    /** Made by GoogleMap.addGroundOverlay, which adds it to {@code owner}. */
    public GroundOverlay(Collection<GroundOverlay> owner) {
        this.owner = owner;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
