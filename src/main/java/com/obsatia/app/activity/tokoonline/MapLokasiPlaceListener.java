/*
 * Moves the map of MapLokasiActivity to a place picked in the Places search widget, zooming to
 * level 13. Errors from the widget are shown in an info dialog.
 */
package com.obsatia.app.activity.tokoonline;

import com.obsatia.app.supporting.DialogUtils;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

class MapLokasiPlaceListener implements PlaceSelectionListener {

    final MapLokasiActivity activity;

    MapLokasiPlaceListener(MapLokasiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Status status) {
        DialogUtils.showInfo(activity.context, "Gagal menampilkan daftar lokasi: " + status.getStatusMessage());
    }

    @Override
    public void onPlaceSelected(Place place) {
        // Until the map is ready this field is null, and a selection is then ignored.
        if (activity.map != null) {
            activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 13));
        }
    }
}
