/*
 * Base for shop screens that adds product search and a cart badge. Subclasses pick a search mode.
 * When hasToolbarSearch and hasSearchMenu are both true, onCreate swaps the action bar for a
 * custom view with a search box and a clear button. When only hasToolbarSearch is true, the menu's
 * SearchView item is shown instead. Both paths end in searchBarang, which opens
 * ListBarangBelanjaActivity. The badge view is found in onCreateOptionsMenu and refreshed from the
 * database cart total when the menu is created and on each resume.
 */
package com.obsatia.app.activity.tokoonline;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import com.obsatia.app.activity.BaseActivity;
import app.db.DatabaseHelper;
import com.obsatia.app.supporting.ToastUtils;

import id.tigerengine.keyshapulsa.R;

@SuppressLint({"InflateParams", "SetTextI18n"})
public abstract class BelanjaBaseActivity extends BaseActivity {
    	private TextView cartCountView;

    // dipakai ProductSearchQueryListener untuk menjalankan pencarian
    static void searchFromMenu(BelanjaBaseActivity activity, String keyword) {
        activity.searchBarang(keyword);
    }

    	private void searchBarang(final String keyword) {
		// An empty keyword does nothing. With no network, a no-internet toast shows instead of
		// opening the list.
		if (keyword.length() > 0) {
			if (connectionChecker.isNetworkAvailable()) {
				startActivity(new Intent(context, ListBarangBelanjaActivity.class).putExtra("keyword", keyword));
			} else {
				ToastUtils.showNoInternetToast(context);
			}
		}
	}
    
    protected abstract boolean hasToolbarSearch();
	
	protected abstract boolean hasSearchMenu();
	
	protected boolean showCartMenu() {
		return true;
	}

    	// cartCountView stays null until onCreateOptionsMenu finds it, so a call made before the
    	// menu exists, such as from onResume, does nothing. Counts above 99 read "99+": 150 shows
    	// 99+, 7 shows 7, and 0 hides the badge.
    	protected void updateCartBadge() {
		if (cartCountView != null) {
            int count = DatabaseHelper.getInstance().sumCartQuantity();
            if (count > 0) {
                cartCountView.setText(count < 100 ? count + "" : "99+");
                cartCountView.setVisibility(View.VISIBLE);
            } else {
                cartCountView.setVisibility(View.GONE);
            }
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (hasToolbarSearch() && hasSearchMenu() && getSupportActionBar() != null) {
            // ambil custom view untuk toolbar
            @SuppressLint("InflateParams")
            View customToolbarView = getLayoutInflater().inflate(R.layout.custom_toolbar_view, null);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(customToolbarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            View imageClear = customToolbarView.findViewById(R.id.clear_keyword);
            EditText editText = customToolbarView.findViewById(R.id.cari_barang);

            // simpan tag edittext pada tag image
            imageClear.setTag(editText);

            // simpan tag image pada tag edittext
            editText.setTag(imageClear);

            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so a keyword of only spaces becomes empty and searchBarang ignores
                    // it.
                    String searchKeyword = v.getText().toString().trim();
                    searchBarang(searchKeyword);
                    // Returning true consumes the search action; other IME actions fall through to
                    // default handling.
                    return true;
                }

                return false;
            });

            // The clear button finds its EditText through the tag set above, so no field is
            // needed.
            imageClear.setOnClickListener(v -> {
                EditText et = (EditText) v.getTag();
                et.setText("");
            });

            editText.addTextChangedListener(new KeywordTextWatcher(this));
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_belanja, menu);
		
		MenuItem menuItem = menu.findItem(R.id.menu_shopping_cart);
		menuItem.setVisible(showCartMenu());
        View actionView = menuItem.getActionView();
		cartCountView = actionView.findViewById(R.id.num_cart_item);
		updateCartBadge();
		// FLAG_ACTIVITY_CLEAR_TOP reuses a CartActivity already in the task and closes the
		// activities above it, rather than stacking another cart.
		actionView.setOnClickListener(v -> {
			startActivity(new Intent(context, CartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		});
	
		menuItem = menu.findItem(R.id.action_search);
		// Shown only in the mode where onCreate did not install the toolbar search box, so the two
		// search inputs never appear together.
		menuItem.setVisible(hasToolbarSearch() && !hasSearchMenu());
			
		final SearchView searchView = (SearchView) menuItem.getActionView();
		searchView.setQueryHint("Cari Barang");

		searchView.setOnQueryTextListener(new ProductSearchQueryListener(this));

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        updateCartBadge();
	}
}
