/*
 * Base for region pickers. Each subclass supplies the title, endpoint, request params, a parser
 * for the server reply and a loader for a stored copy. onCreate shows stored items when there are
 * any; otherwise it posts the params to the endpoint and lets LocationResponseListener handle the
 * reply. Text typed in the search view reaches filter through LocationFilterQueryListener. Tapping
 * an item hides the keyboard and returns its id and name as "id" and "nama" with RESULT_OK.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.activity.BaseActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import app.adapter.LocationAdapter;
import app.product.model.Region;
import app.core.shared.data.config.EcommerceConfig;
import app.db.DatabaseHelper;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchableListActivity extends BaseActivity {
    LocationAdapter adapter;
    /**
     * allItems holds the full list, and filteredItems is refilled on each non-empty query.
     */
    ArrayList<Region> allItems = new ArrayList<>();
    private ArrayList<Region> filteredItems = new ArrayList<>();
    protected DatabaseHelper localStorage = DatabaseHelper.getInstance();

    protected EcommerceConfig ecommerceConfig = EcommerceConfig.getInstance();

    /**
     * An empty query restores the full list. Otherwise both sides are lowercased and trimmed
     * before a substring test, so "  bAn " matches "Kota Bandung".
     */
    final void filter(String s) {
        if (s.length() == 0) {
            adapter.clear();
            adapter.setItems(allItems);
        } else {
            filteredItems.clear();
            for (int i = 0; i < allItems.size(); i++) {
                Region item = allItems.get(i);
                if (item.getName().toLowerCase().trim().contains(s.toLowerCase().trim()))
                    filteredItems.add(item);
            }
            adapter.clear();
            adapter.setItems(filteredItems);
        }
    }

    protected abstract String getScreenTitle();

    protected abstract String getEndpoint();

    protected abstract HashMap<String, String> getRequestParams();

    protected abstract ArrayList<Region> parseResults(JSONObject responseData) throws JSONException;

    protected abstract ArrayList<Region> loadLocalItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getScreenTitle());
        setContentView(R.layout.recycler_view_only);

        adapter = new LocationAdapter(this);
        adapter.setOnItemClickListener((item, position, row) -> {
            Region location = (Region) item;
            Intent intent = new Intent();
            intent.putExtra("id", location.getId());
            intent.putExtra("nama", location.getName());
            // When nothing has focus, a new View is used so the keyboard call still has a view to
            // take a window token from.
            View view = getCurrentFocus();
            if (view == null) {
                view = new View(context);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            setResult(RESULT_OK, intent);
            finish();
        });

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8)));
        rv.setAdapter(adapter);

        // Stored items win. The network is tried only when storage gives an empty list; offline
        // with nothing stored, the list stays empty and a toast is shown.
        ArrayList<Region> itemsFromLocalStorage = loadLocalItems();
        if (itemsFromLocalStorage.size() > 0) {
            allItems.addAll(itemsFromLocalStorage);
            adapter.setItems(allItems);
        } else {
            if (connectionChecker.isNetworkAvailable()) {
                showLoading();
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(getEndpoint());
                // The subclass's whole map becomes the POST body, for example city_id or
                // province_id.
                request.addBodyParameter(getRequestParams());
                request.doNotCacheResponse();
                request.build().getAsJSONObject(new LocationResponseListener(this));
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
        searchView.setQueryHint("Cari " + getScreenTitle());

        searchView.setOnQueryTextListener(new LocationFilterQueryListener(this));


        // The search field opens expanded and focused when the menu is created, so the user can
        // type at once without tapping the icon.
        searchItem.expandActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        return true;
    }
}
