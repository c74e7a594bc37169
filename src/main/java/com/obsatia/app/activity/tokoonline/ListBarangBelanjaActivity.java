/*
 * Paged two-column product grid for a keyword or category taken from the intent extras.
 * loadProducts posts the category, sort, price range, condition, keyword, page and per_page to the
 * products URL and passes the reply to ListBarangLoadCallback. page, hasMore, isLoading and the
 * adapter are package-visible, so that callback and ListBarangScrollListener can work with them.
 * The sort and filter dialogs store their choices, reset paging and reload from page 1, and those
 * choices survive a rotation through the instance state.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout.LayoutParams;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import app.adapter.ProductAdapter;
import app.shop.FilterFragment;
import app.shop.SortFragment;
import app.product.model.Product;
import app.core.shared.data.config.EcommerceConfig;

import id.tigerengine.keyshapulsa.R;

public class ListBarangBelanjaActivity extends BelanjaBaseActivity implements View.OnClickListener {
    ProductAdapter productAdapter;
    View loadMoreLayout;
    GridLayoutManager gridLayoutManager;

    private View sortButton, filterButton;

    private FullScreenDialogFragment sortDialog;
    private FullScreenDialogFragment filterDialog;

    private String keyword = "";
    private String categoryId = "";

    private String sortOrder = "";
    // filter
    private String maxPrice = "";
    private String minPrice = "";
    private String condition = "";

    /**
     * Page numbers start at 1 and are sent as "page"; resetPaging returns the count to 1.
     */
    int page = 1;

    /**
     * Read from the config once, when the activity object is built.
     */
    private int perPage = EcommerceConfig.getInstance().getPerPage();

    boolean hasMore = true;
    /**
     * Set to true when a request is sent, and back to false by resetPaging.
     */
    boolean isLoading = false;
    /** The callback of the latest request; a new sort or filter replaces it, so a reply to an older one is dropped. */
    ListBarangLoadCallback latestCallback;

    /**
     * Slides in the load-more bar only when it is not already showing, so asking for further pages
     * does not replay the animation. Empty filter strings are sent as they are.
     */
    final void loadProducts() {
        if (connectionChecker.isNetworkAvailable()) {
            isLoading = true;
            if (!loadMoreLayout.isShown()) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
            }

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(EcommerceConfig.getInstance().getProductsUrl());
            request.addBodyParameter("filter_category", categoryId);
            request.addBodyParameter("sort", sortOrder);
            request.addBodyParameter("filter_max_harga", maxPrice);
            request.addBodyParameter("filter_min_harga", minPrice);
            request.addBodyParameter("filter_home", keyword);
            request.addBodyParameter("filter_kondisi", condition);
            request.addBodyParameter("page", "" + page);
            request.addBodyParameter("per_page", "" + perPage);

            request.doNotCacheResponse();

            latestCallback = new ListBarangLoadCallback(this);
            request.build().getAsJSONObject(latestCallback);
        } else {
            // Offline, no request is made and isLoading keeps its previous value.
            ToastUtils.showNoInternetToast(this);
        }
    }

    /**
     * Clears the list and the paging flags so the next loadProducts asks for page 1 with the
     * current sort and filter.
     */
    private void resetPaging() {
        page = 1;
        hasMore = true;
        isLoading = false;
        productAdapter.clear();
    }

    @Override
    protected boolean hasSearchMenu() {
        return false;
    }

    @Override
    protected boolean hasToolbarSearch() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == sortButton) {
            // Each dialog is built once and reused; its confirm listener writes into this
            // activity's fields and then reloads.
            if (sortDialog == null) {
                FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);
                builder.setConfirmButton("Terapkan");
                builder.setTitle("Urutkan");
                builder.setContent(SortFragment.class, null);
                builder.setOnConfirmListener(bundle -> {
                    // A missing key falls back to an empty sort string.
                    sortOrder = bundle.getString("sort", "");
                    resetPaging();
                    loadProducts();
                });
                sortDialog = builder.build();
            }
            sortDialog.show(getSupportFragmentManager(), "SORT_DIALOG");
        } else if (view == filterButton) {
            if (filterDialog == null) {
                FullScreenDialogFragment.Builder builder = new FullScreenDialogFragment.Builder(this);
                builder.setConfirmButton("Terapkan");
                builder.setTitle("Filter");
                builder.setContent(FilterFragment.class, null);
                builder.setOnConfirmListener(bundle -> {
                    maxPrice = bundle.getString("max_harga", "");
                    minPrice = bundle.getString("min_harga", "");
                    condition = bundle.getString("kondisi", "");
                    resetPaging();
                    loadProducts();
                });
                filterDialog = builder.build();
            }

            filterDialog.show(getSupportFragmentManager(), "FILTER_DIALOG");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_barang_belanja);

        Bundle args = getIntent().getExtras();
        // getExtras must not be null here, because args is used without a check.
        keyword = args.getString("keyword", "");
        categoryId = args.getString("category_id", "");
        String categoryName = args.getString("category_name", "");
        // A keyword takes precedence as the title over the category name. For example, keyword
        // "sepatu" together with a category id gives the title "sepatu". With neither, the default
        // title stays.
        if (!TextUtils.isEmpty(keyword)) {
            categoryName = keyword;
            setTitle(categoryName);
        } else if (!TextUtils.isEmpty(categoryId)) {
            setTitle(categoryName);
        }

        productAdapter = new ProductAdapter(this);
        // Tapping a product opens DetailBarangActivity with the Product as the "produk" extra.
        productAdapter.setOnItemClickListener((item, position, row) -> {
            Product product = (Product) item;
            startActivity(new Intent(context, DetailBarangActivity.class).putExtra("produk", product));
        });

        loadMoreLayout = findViewById(R.id.layout_load_more);

        // The 4dp side margins on the list combine with the 4dp item decoration to space the two
        // columns.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int space = helper.dpToPx(4);
        params.setMargins(space, 0, space, 0);

        gridLayoutManager = new GridLayoutManager(this.context, 2);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutParams(params);
        rv.setLayoutManager(gridLayoutManager);
        rv.addItemDecoration(new SpaceItemDecoration(space));
        rv.setAdapter(productAdapter);
        rv.addOnScrollListener(new ListBarangScrollListener(this));

        sortButton = findViewById(R.id.sort);
        filterButton = findViewById(R.id.filter);

        sortButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        // After a rotation, with the sort and filter chosen before it.
        if (savedInstanceState != null) {
            sortOrder = savedInstanceState.getString("sort", "");
            maxPrice = savedInstanceState.getString("max_harga", "");
            minPrice = savedInstanceState.getString("min_harga", "");
            condition = savedInstanceState.getString("kondisi", "");
            // A sort or filter dialog open during the rotation came back without its listener, so
            // it is opened again as a new one that applies its choice.
            DialogFragment openSort = (DialogFragment) getSupportFragmentManager().findFragmentByTag("SORT_DIALOG");
            DialogFragment openFilter = (DialogFragment) getSupportFragmentManager().findFragmentByTag("FILTER_DIALOG");
            if (openSort != null) { openSort.dismiss(); onClick(sortButton); }
            if (openFilter != null) { openFilter.dismiss(); onClick(filterButton); }
        }
        // Runs after the restored sort and filter are in place, so the first page after a rotation
        // already uses them.
        loadProducts();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the sort and filter choices are saved; the keyword and category come back from the
        // intent.
        super.onSaveInstanceState(outState);
        outState.putString("sort", sortOrder);
        outState.putString("max_harga", maxPrice);
        outState.putString("min_harga", minPrice);
        outState.putString("kondisi", condition);
    }
}
