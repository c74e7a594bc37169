/*
 * Takes one location fix for LocationActivity. From the first location in a result it writes
 * latitude and longitude as strings into the activity's fields. It then removes itself from the
 * activity's client, even when the result is empty and the coordinates stay as they were.
 */
package com.obsatia.app.activity;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.List;

class LocationUpdateCallback extends LocationCallback {
    final LocationActivity activity;

    LocationUpdateCallback(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        List<Location> locationList = locationResult.getLocations();
        if (locationList.size() > 0) {
            Location location = locationList.get(0);
            activity.latitude = location.getLatitude()+"";
            activity.longitude = location.getLongitude()+"";
        }
        // Stop updates after the first result
        activity.locationClient.removeLocationUpdates(activity.locationCallback);
    }
}
