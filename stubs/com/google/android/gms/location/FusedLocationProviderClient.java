// Stand-in for Google Play services' FusedLocationProviderClient: the newest fix the device's LocationManager
// knows over all its providers; null if it knows none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Reads the LocationManager's last fixes directly, unlike the real client's fused provider.
 */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
                }
            }
        } catch (SecurityException e) { // no location permission
            return Tasks.forException(e);
        }
        return Tasks.forResult(newest);
    }
}
