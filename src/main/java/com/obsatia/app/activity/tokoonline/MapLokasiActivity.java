/*
 * Lets the user pick a latitude and longitude. The point lives in one field, is shown by showPoint
 * and is saved across rotation. It is set from the caller's extras, from a place search, or from
 * the map's resting centre. Places is initialised before the search fragment is used, and the map
 * fragment is attached only when Play services report SUCCESS. The select button returns the point
 * with RESULT_OK and refuses while there is none.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.obsatia.app.activity.BaseActivity;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

/**
 * Map point picker of the address form (request 4): a place search and the map, whose centre is
 * the point; "latitude"/"longitude" in (the point so far) and out. The map needs Google Play
 * services; without them the place found by the search is the point.
 */
public class MapLokasiActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Set only in onMapReady, so it stays null when Play services are missing.
     */
    GoogleMap map;
    /**
     * Null until a point comes from the intent, the saved state, the search or the map.
     */
    private LatLng point;
    private TextView tvPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pilih Lokasi");
        setContentView(R.layout.activity_map_lokasi);
        tvPoint = findViewById(R.id.titik_lokasi);
        // After a rotation the point found so far, else the one passed in.
        Bundle in = savedInstanceState != null && savedInstanceState.containsKey("latitude") ? savedInstanceState : getIntent().getExtras();
        // A missing "longitude" reads as 0.0 from the Bundle.
        if (in != null && in.containsKey("latitude")) {
            showPoint(new LatLng(in.getDouble("latitude"), in.getDouble("longitude")));
        }

        // Places must be initialised before the autocomplete fragment is created or used.
        Places.initialize(getApplicationContext(), getString(R.string.other_google_api_key));
        // A rotation brings the fragments back; they are listened to again, not added twice.
        AutocompleteSupportFragment search = (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.search_lokasi);
        if (search == null) {
            search = new AutocompleteSupportFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.search_lokasi, search).commit();
        }
        search.setOnPlaceSelectedListener(new MapLokasiPlaceListener(this) {
            @Override
            public void onPlaceSelected(Place place) {
                // The point is taken before the parent listener runs, so the point already holds
                // the chosen place by then.
                showPoint(place.getLatLng());
                super.onPlaceSelected(place);
            }
        });

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_lokasi);
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.map_lokasi, mapFragment).commit();
            }
            // onMapReady is called back once the map has loaded.
            mapFragment.getMapAsync(this);
        }

        findViewById(R.id.pilih_lokasi).setOnClickListener(v -> {
            // Without a point, the screen stays open.
            if (point == null) {
                ToastUtils.showToast(this, "Silakan pilih lokasi terlebih dahulu");
                return;
            }
            // Both values go back as doubles under the same keys this screen accepts as input.
            setResult(RESULT_OK, new Intent().putExtra("latitude", point.latitude).putExtra("longitude", point.longitude));
            finish();
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without a point, so the next start falls back to the intent extras.
        if (point != null) {
            outState.putDouble("latitude", point.latitude);
            outState.putDouble("longitude", point.longitude);
        }
    }

    private void showPoint(LatLng latLng) {
        point = latLng;
        // The label shows the raw doubles, for example "-6.2, 106.8".
        tvPoint.setText(latLng.latitude + ", " + latLng.longitude);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Jakarta until a point is known; the map's centre becomes the point once it settles.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point != null ? point : new LatLng(-6.1754, 106.8272), 13));
        // Every time the camera comes to rest, including after the user pans, its target
        // overwrites the point.
        map.setOnCameraIdleListener(() -> showPoint(map.getCameraPosition().target));
    }
}
