/*
 * Shows the splash screen with the app version and a logo fitted to the screen size. Once the
 * location base class reports that permissions are granted, it runs a startup task. The task waits
 * about 1.5 seconds on a pool thread and then, on the main thread, posts a signed device report
 * with device identifiers, location and content versions, passing the reply to
 * SplashRequestListener. Without a network the screen closes instead. The destroyed flag is
 * cleared in onCreate and set in onDestroy.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import app.db.RequestIdStore;
import com.obsatia.app.supporting.BitmapLoader;
import com.obsatia.app.supporting.Md5Util;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.lang.ref.WeakReference;

public class SplashActivity extends LocationActivity {
    boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        setContentView(R.layout.activity_splash);
        TextView versi = findViewById(R.id.versi);
        versi.setText("Versi " + helper.getAppVersion());

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        int width = helper.getScreenWidth();
        int height = helper.getScreenHeight();
        ImageView logoSplash = findViewById(R.id.logo_splash);
        // The logo is decoded by BitmapLoader with the screen width and height as targets.
        Bitmap bitmapKhusus = new BitmapLoader().decodeSampledBitmap(getResources(), R.drawable.logo_splash, width, height);
        logoSplash.setImageBitmap(bitmapKhusus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPermissionsGranted() {
        // Startup waits for the permission callback rather than onCreate, so the device
        // identifiers are read only after permissions are granted; the pool executor lets this
        // task run alongside other AsyncTasks.
        new StartupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static class StartupTask extends AsyncTask<String, String, String> {
        /**
         * Held weakly so a pending task doesn't keep a closed activity in memory.
         */
        private WeakReference<SplashActivity> activityRef;

        StartupTask(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The delay only keeps the splash on screen; an interrupt ends it early, and
                // onPostExecute still runs.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("MissingPermission")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            SplashActivity activity = activityRef.get();
            // Stops if the activity is gone or closing, so no request is sent for a screen that is
            // no longer shown.
            if (activity == null || activity.isFinishing())
                return;

            String imei = activity.helper.getDeviceId();
            String serial = activity.helper.getSimSerialNumber();
            String androidId = activity.helper.getAndroidId();

            if (activity.connectionChecker.isNetworkAvailable()) {
                String requestId = RequestIdStore.getInstance().nextRequestId();
                // The request id and this millisecond timestamp are each sent as parameters and
                // also hashed, with the IMEI and Android id, into the signature, so the signature
                // matches only these exact strings.
                String time = "" + System.currentTimeMillis();
                // The endpoint comes from a JVM system property when one is set, and otherwise
                // from a fixed default.
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(System.getProperty("obsatia.main_route_url", "https://api.backend-host.example/api_android_main_route.php"))
                        .addBodyParameter("req_id", requestId)
                        .addBodyParameter("time", time)
                        .addBodyParameter("server_id", "52")
                        .addBodyParameter("signature", "189:" + Md5Util.md5("" + requestId + "" + time + "" + imei + "" + androidId))
                        .addBodyParameter("device_android_id", androidId)
                        .addBodyParameter("device_imei", imei)
                        .addBodyParameter("device_os_name", "android")
                        .addBodyParameter("device_os_version", "" + Build.VERSION.SDK_INT)
                        .addBodyParameter("device_lat", activity.latitude)
                        .addBodyParameter("device_long", activity.longitude)
                        .addBodyParameter("device_model", Build.MODEL + " " + Build.DEVICE)
                        .addBodyParameter("device_sim_id", activity.helper.getSubscriberId())
                        .addBodyParameter("device_sim_serial", serial)
                        .addBodyParameter("app_version", activity.helper.getAppVersion())
                        .addBodyParameter("login_slide_version", "1.0")
                        .addBodyParameter("login_info_version", "1.0")
                        .addBodyParameter("dashboard_slide_version", "1.0")
                        .addBodyParameter("dashboard_product_version", "1.0")
                        .addBodyParameter("dashboard_info_version", "1.0")
                        .doNotCacheResponse();
                request.build().getAsJSONObject(new SplashRequestListener(this, activity));
            } else {
                ToastUtils.showNoInternetToast(activity);
                // Without a network no request is made, and the splash closes after the toast.
                activity.finish();
            }
        }
    }
}
