// Stand-in for the Google Places SDK's Place (com.google.android.libraries.places.api.model.Place):
// a place found by the stand-in place search, with its name and point.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A public constructor makes a Place in this stub, while the SDK's Place is built through
 * Place.builder().
 */
public class Place {
    private final String name;
    private final LatLng latLng;

    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
