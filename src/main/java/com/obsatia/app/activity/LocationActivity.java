package com.obsatia.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.obsatia.app.supporting.GpsHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base screen that needs the six permissions below plus GPS before onPermissionsGranted runs.
 */
public abstract class LocationActivity extends BaseActivity {
    protected FusedLocationProviderClient locationClient;
    protected LocationRequest locationRequest;

    private GpsHelper gpsHelper;

    /**
     * Both stay empty until the first fix arrives.
     */
    protected String latitude = "", longitude = "";

    /**
     * Built in a field initializer, so it exists before onCreate runs.
     */
    protected LocationCallback locationCallback = new LocationUpdateCallback(this);

    public LocationActivity() {
        // One request per instance, reused by every requestLocationUpdates call.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Updates start only when all six permissions are held (storage only below Android 13).
     * Otherwise the same ones are requested under code 200, and the result comes back to
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        try {
            if(helper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    helper.hasPermission(Manifest.permission.READ_PHONE_STATE) &&
                    helper.hasPermission(Manifest.permission.READ_CONTACTS) &&
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || helper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) &&
                    helper.hasPermission(Manifest.permission.RECEIVE_SMS) &&
                    helper.hasPermission(Manifest.permission.CAMERA)) {
                locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                // Runs on every resume that passes these checks, not just the first one.
                onPermissionsGranted();
            } else {
                // Android 12 on ignores a fine location request that comes without the coarse one.
                List<String> permissions = new ArrayList<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA));
                // Android 13 on denies storage to an app that targets it, without asking: asked
                // for there, its refusal would close the screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 200);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    protected abstract void onPermissionsGranted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // The dialog button dismisses itself and re-runs the permission check.
        gpsHelper = new GpsHelper(this, (dialog, which) -> {
            dialog.dismiss();
            checkPermissions();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the request in checkPermissions, so no updates arrive while paused.
        locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty result is a request cut short, as when a screen recreated behind the still
            // open prompt asks again: the prompt's answer comes later. Any denial falls through to
            // finish().
            if (grantResults.length == 0) return;
            if (grantResults.length > 0) {
                int grants = 0;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        grants++;
                    }
                }
                if (grants == grantResults.length) {
                    // Runs again now that everything is granted, and this time takes the update
                    // branch.
                    checkPermissions();
                    return;
                }
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions are only checked once GPS is on; otherwise the dialog asks for it first.
        if(gpsHelper.isGpsEnabled()) {
            checkPermissions();
        } else {
            gpsHelper.showGpsDialog();
        }
    }
}
