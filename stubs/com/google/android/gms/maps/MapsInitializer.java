// Stand-in for Google Play services' MapsInitializer: the local map renderer needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS (0). */
    public static int initialize(Context context) {
        return 0;
    }
}
