package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import c.c.a_2;
import c.c.b.j_2;

import app.db.RequestIdStore;
import com.obsatia.app.supporting.BitmapLoader;
import com.obsatia.app.supporting.Md5Util;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

import java.lang.ref.WeakReference;

public class SplashActivity extends LocationActivity {
    boolean destroyed = false;

    @SuppressLint("")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        setContentView(R.layout.activity_splash);
        TextView versi = findViewById(R.id.versi);
        versi.setText("Versi " + helper.getAppVersion());

        if (getSupportActionBar() != null) {
            getSupportActionBar().f();
        }

        int width = helper.getScreenWidth();
        int height = helper.getScreenHeight();
        ImageView logoSplash = findViewById(R.id.logo_splash);
        Bitmap bitmapKhusus = new BitmapLoader().decodeSampledBitmap(getResources(), R.drawable.logo_splash, width, height);
        logoSplash.setImageBitmap(bitmapKhusus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void startInitTask() {
        new StartupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static class StartupTask extends AsyncTask<String, String, String> {
        private WeakReference<SplashActivity> activityRef;

        StartupTask(SplashActivity activity) {
            this.activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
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
            if (activity == null || activity.isFinishing())
                return;

            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = activity.helper.getImei();
            String serial = telephonyManager.getSimSerialNumber();
            String androidId = activity.helper.getAndroidId();

            if (activity.connectionChecker.isConnected()) {
                String requestId = RequestIdStore.getInstance().nextRequestId();
                String time = "" + System.currentTimeMillis();
                j_2.b_2 request = a_2.b("https://api.backend-host.example/api_android_main_route.php")
                        .a("req_id", requestId)
                        .a("time", time)
                        .a("server_id", "52")
                        .a("signature", "189:" + Md5Util.md5("" + requestId + "" + time + "" + imei + "" + androidId))
                        .a("device_android_id", androidId)
                        .a("device_imei", imei)
                        .a("device_os_name", "android")
                        .a("device_os_version", "" + Build.VERSION.SDK_INT)
                        .a("device_lat", activity.latitude)
                        .a("device_long", activity.longitude)
                        .a("device_model", Build.MODEL + " " + Build.DEVICE)
                        .a("device_sim_id", telephonyManager.getSubscriberId())
                        .a("device_sim_serial", serial)
                        .a("app_version", activity.helper.getAppVersion())
                        .a("login_slide_version", "1.0")
                        .a("login_info_version", "1.0")
                        .a("dashboard_slide_version", "1.0")
                        .a("dashboard_product_version", "1.0")
                        .a("dashboard_info_version", "1.0")
                        .b();
                request.a().a(new SplashRequestListener(this, activity));
            } else {
                ToastUtils.showNoInternetToast(activity);
                activity.finish();
            }
        }
    }
}
