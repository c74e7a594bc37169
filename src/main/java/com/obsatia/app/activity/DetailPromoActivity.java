/*
 * Shows one promotion passed in the launching Intent's extras: title, image, description, end
 * date, and a button that opens its link. The share button builds a plain-text message from the
 * same fields and offers it through the system chooser.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import id.tigerengine.keyshapulsa.R;

public class DetailPromoActivity extends BaseActivity {
    /**
     * Kept in fields because the two click listeners read them after onCreate has returned.
     */
    private String title, description, dateEnd, clickUrl;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_promo);
        Intent intent = getIntent();
        title = intent.getStringExtra("title"); description = intent.getStringExtra("description");
        dateEnd = intent.getStringExtra("date_end"); clickUrl = intent.getStringExtra("click_url");
        ((TextView) findViewById(R.id.judul)).setText(title);
        // DiskCacheStrategy.ALL lets Glide keep the downloaded image on disk, so reopening the
        // same promo can reuse it.
        Glide.with(this).load(intent.getStringExtra("image_url")).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into((ImageView) findViewById(R.id.image));
        ((TextView) findViewById(R.id.deskripsi)).setText(description);
        ((TextView) findViewById(R.id.tanggal_berakhir)).setText(dateEnd);
        Button openButton = findViewById(R.id.click_url);
        openButton.setOnClickListener(view -> helper.openUrl(clickUrl));
        openButton.setText(intent.getStringExtra("button_title"));
        findViewById(R.id.share).setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            // A missing extra shows up as the word "null" in this text, because Java string
            // concatenation turns null into "null".
            sendIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + description + "\n\nTanggal berakhir: " + dateEnd + "\n\nKunjungi " + clickUrl + " untuk informasi selengkapnya");
            sendIntent.setType("text/plain");
            // createChooser shows the app picker every time instead of going straight to a default
            // share target.
            startActivity(Intent.createChooser(sendIntent, "Bagikan ke"));
        });
    }
}
