/*
 * Shows one image full screen in a zoomable view, loaded from the "url_image" extra with the
 * action bar hidden. If loading fails, the broken-image drawable is shown instead.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;

import com.bumptech.glide.Glide;

import com.obsatia.app.activity.BaseActivity;
import com.jsibbold.zoomage.ZoomageView;

import id.tigerengine.keyshapulsa.R;

public class FullImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // getSupportActionBar returns null when the theme has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        String url = getIntent().getStringExtra("url_image");

        Glide
                .with(this)
                .load(url)
                .error(R.drawable.broken_image)
                .into((ZoomageView) findViewById(R.id.zoomImage));
    }
}
