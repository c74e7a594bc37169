/*
 * Lets the user pick a PDAM region and returns its name and code to the calling activity as the
 * result. The region list comes from a cached response in preferences or, when none is cached,
 * from a pdam_product request handled by PdamResponseCallback. loadPdamList turns that list into
 * PdamRegion items in allItems. A search view opened with the menu filters the list by name
 * through filterList.
 */
package com.obsatia.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.obsatia.app.adapter.PdamAdapter;
import app.model.PdamRegion;
import app.request.RequestBuilder;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WilayahPDAMActivity extends BaseActivity {

    private PdamAdapter adapter;
    /**
     * Full region list filled by loadPdamList; filterList draws its matches from it.
     */
    private ArrayList<PdamRegion> allItems = new ArrayList<>();
    /**
     * Reused for each nonempty query and cleared before new matches are added.
     */
    private ArrayList<PdamRegion> filteredItems = new ArrayList<>();

    void loadPdamList(JSONObject response) throws JSONException {
        JSONArray result = response.optJSONArray("result");
        if (result != null && result.length() > 0) {
            JSONObject region;
            String pdamName, pdamCode;
            for (int i = 0; i < result.length(); i++) {
                region = result.getJSONObject(i);
                pdamName = region.getString("pdam_name");
                pdamCode = region.getString("pdam_code");
                // Items are appended with the pdam drawable; an entry missing pdam_name or
                // pdam_code throws, ending the loop before the adapter is updated.
                allItems.add(new PdamRegion(R.drawable.pdam, pdamCode, pdamName, ""));
            }
            adapter.setItems(allItems);
        }
    }

    final void filterList(String query) {
        if (query.length() == 0) {
            adapter.clear();
            adapter.setItems(allItems);
        } else {
            filteredItems.clear();
            PdamRegion item;
            for (int i = 0; i < allItems.size(); i++) {
                item = allItems.get(i);
                // Matching ignores case and surrounding spaces and looks anywhere in the name: the
                // query " Bogor" matches "Kab. bogor".
                if (item.getName().toLowerCase().trim().contains(query.toLowerCase().trim())) {
                    filteredItems.add(item);
                }
            }
            adapter.clear();
            adapter.setItems(filteredItems);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Wilayah PDAM");
        setContentView(R.layout.recycler_view_only);

        adapter = new PdamAdapter(this);
        // A tapped region is returned as pdam_name and pdam_code with RESULT_OK, and the activity
        // closes.
        adapter.setOnItemClickListener((data, position, itemView) -> {
            PdamRegion region = (PdamRegion) data;
            Intent intent = new Intent();
            intent.putExtra("pdam_name", region.getName());
            intent.putExtra("pdam_code", region.getCode());
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8.0F)));
        rv.setAdapter(adapter);

        String response = preferences.getResponseListWilayahPdam();
        // A cached response is used without a network request; a cache that is not valid JSON only
        // shows a toast and leaves the list empty.
        if (response.length() > 0) {
            try {
                loadPdamList(new JSONObject(response));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, e.getMessage());
            }
        } else {
            if (connectionChecker.isNetworkAvailable()) {
                showLoading();
                ANRequest.PostRequestBuilder builder = AndroidNetworking.post(apiConfig.getPdamProductUrl());
                builder.addBodyParameter(new RequestBuilder(this).buildRequestParams("pdam_product"));
                builder.doNotCacheResponse();
                builder.build().getAsJSONObject(new PdamResponseCallback(this));
            } else {
                ToastUtils.showNoInternetToast(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cari_lokasi, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setQueryHint("Cari Wilayah PDAM");
        searchView.setOnQueryTextListener(new PdamSearchListener(this));
        // The search field is expanded and focused as soon as the menu is built, so typing filters
        // at once through PdamSearchListener.
        searchItem.expandActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        return true;
    }

}
