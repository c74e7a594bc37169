/*
 * Lists the user's downline members in pages with a keyword search. In "pick-downline" mode,
 * tapping a member returns it to the caller. The search button resets paging, stores the keyword,
 * clears the list, hides the keyboard and calls loadDownlines, and DownlineScrollListener, which
 * is given this activity, asks for later pages. A QR scan started with request code 5 fills the
 * box with the scanned member id and presses search. The searched keyword is saved so a recreated
 * screen searches it again.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import core.app.base.adapter.DownlineAdapter;
import app.model.Downline;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

public class DownlineActivity extends BaseActivity {
    /**
     * keyword holds the last searched text, kept apart from what is typed in the box, so later
     * pages use the same filter even after the box is edited.
     */
    LinearLayoutManager layoutManager; DownlineAdapter downlineAdapter; int page = 1; private String keyword = ""; boolean hasMore = true, loading = false; View loadMoreLayout; private View searchButton; private EditText keywordInput;
    /** The callback of the latest request; a search replaces it, so a reply to an older one is dropped. */
    DownlineListCallback latestCallback;

    final void loadDownlines() {
        if (connectionChecker.isNetworkAvailable()) {
            // loading marks a request as started, and the search button sets it back to false
            // together with page 1 and hasMore.
            loading = true;
            // The footer slides in only when it is not already visible, so requests for later
            // pages do not replay the animation.
            if (!loadMoreLayout.isShown()) { loadMoreLayout.setVisibility(View.VISIBLE); loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)); }
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getDownlineUrl());
            requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("downline"));
            requestBuilder.addBodyParameter("page", "" + page);
            requestBuilder.addBodyParameter("key_search", keyword);
            requestBuilder.doNotCacheResponse();
            requestBuilder.build().getAsJSONObject(latestCallback = new DownlineListCallback(this));
        } else ToastUtils.showNoInternetToast(this);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the QR scanner: search for the scanned member id
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            this.keywordInput.setText(data.getStringExtra("id_member"));
            this.keywordInput.setSelection(this.keywordInput.getText().length());
            // performClick runs the search listener, so a scanned id gets the same network check,
            // paging reset and keyboard hiding as typed text.
            this.searchButton.performClick();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so a plain launch opens the browsing mode.
        boolean isPickDownline = getIntent().getBooleanExtra("pick-downline", false);
        setTitle(isPickDownline ? "Pilih Downline" : "Data Downline");
        setContentView(R.layout.activity_downline);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        this.searchButton = findViewById(R.id.btn_cari);
        loadMoreLayout = findViewById(R.id.layout_load_more);
        this.keywordInput = findViewById(R.id.et_keyword);
        downlineAdapter = new DownlineAdapter(this);
        // Only in pick mode does a tap close the screen; in browsing mode no item click listener
        // is set here.
        if (isPickDownline) {
            downlineAdapter.setOnItemClickListener((item, position, view) -> {
                Downline downline = (Downline) item;
                Intent intent = new Intent();
                intent.putExtra("id_member", downline.getMemberId());
                intent.putExtra("nama_member", downline.getName());
                // The caller gets the id, name and balance of the tapped member as extras with
                // RESULT_OK.
                intent.putExtra("saldo_member", downline.getSaldo());
                setResult(RESULT_OK, intent);
                finish();
            });
        }
        layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8.0F)));
        recyclerView.addOnScrollListener(new DownlineScrollListener(this));
        recyclerView.setAdapter(downlineAdapter);
        this.searchButton.setOnClickListener(view -> {
            if (connectionChecker.isNetworkAvailable()) {
                hasMore = true; page = 1; loading = false;
                keyword = keywordInput.getText().toString();
                downlineAdapter.clear();
                View focusView = getCurrentFocus();
                // getCurrentFocus returns null when no view has focus, so a new unattached View is
                // used to give the next call a view to take a window token from.
                if (focusView == null) focusView = new View(context);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputManager != null) inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                loadDownlines();
            } else ToastUtils.showNoInternetToast(context);
        });
        findViewById(R.id.btn_scan_qr).setOnClickListener(view -> startActivityForResult(new Intent(context, PindaiKodeQrActivity.class), 5));
        // a recreated screen searches again for the keyword it had searched
        if (savedInstanceState != null) keyword = savedInstanceState.getString("keyword", "");
        // Runs on every create with page 1, using an empty keyword unless one was restored.
        loadDownlines();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyword", keyword);
    }
}
