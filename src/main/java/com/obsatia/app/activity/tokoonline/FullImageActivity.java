package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import c.e.a.c_2;
import c.e.a.k;

import com.obsatia.app.activity.BaseActivity;
import com.jsibbold.zoomage.ZoomageView;

import id.tigerengine.keyshapulsa.R;

/**
 * Shows one image from the "url_image" extra in a zoomable view.
 */
public class FullImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // getSupportActionBar() returns null when the theme has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().f();
        }

        // Set by the thumbnail click in DetailBarangActivity.
        String url = getIntent().getStringExtra("url_image");

        k requestBuilder = (k) c_2
                .a(this)
                .a(url)
                .a(R.drawable.broken_image);
        requestBuilder.a((ZoomageView) findViewById(R.id.zoomImage));
    }
}
