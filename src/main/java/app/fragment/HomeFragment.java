/*
 * Builds the home screen: balance and points, header shortcuts, and a four-column grid of service
 * entries that always ends with a "more" cell. loadMenuItems fills menuItems with seven built-in
 * entries followed by entries parsed from appConfig.getMenu(). refreshFavoriteMenu then puts the
 * saved favorites, or the first seven entries saved as the default, into the home grid. Every grid
 * tap goes through menuClickListener, which either starts an activity or opens a lazily built
 * bottom sheet where favorites can be edited and saved back to config through onClick. createView
 * also loads the header logo and posts a config request when online, and the balance receiver is
 * registered only between onResume and onPause.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MenuAdapter;

import app.db.AppConfig;
import app.db.ServerUrls;
import app.model.MenuEntry;
import app.request.RequestBuilder;

import com.obsatia.app.activity.BPJSActivity;
import com.obsatia.app.activity.BillProductActivity;
import com.obsatia.app.activity.CustomVoucherActivity;
import com.obsatia.app.activity.DaftarHargaActivity;
import com.obsatia.app.activity.DepositActivity;
import com.obsatia.app.activity.MutasiSaldoActivity;
import com.obsatia.app.activity.PDAMActivity;
import com.obsatia.app.activity.PLNActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.VoucherActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers text built by concatenation, such as the "Rp " prefix set in
 * onResume.
 */
@SuppressLint("SetTextI18n")
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * saldoText and pointsText are refreshed from config on every onResume, not when a request
     * finishes.
     */
    TextView saldoText;
    TextView pointsText;
    AppConfig appConfig;
    ImageView logoImage;
    /**
     * Made visible in createView just before the config request is posted.
     */
    View loadingConfigView;
    View homeView;

    /**
     * The header buttons are told apart in onClick by identity, so each must be the exact view
     * registered in createView.
     */
    private View refreshSaldoButton, depositButton;
    private View daftarHargaButton, transferButton, moreButton;

    /**
     * These stay null until the first "more" tap inflates the favorites dialog, so onClick cannot
     * match them before that.
     */
    private View editMenuButton, saveMenuButton;
    private View noteMenuText;

    /**
     * Created once on the first "more" tap and reused; its two adapters are refilled every time it
     * opens.
     */
    private BottomSheetDialog favoriteDialog;
    MenuAdapter favoriteAdapter;

    MenuAdapter otherMenuAdapter;

    /**
     * Must be created before loadMenuItems runs, because refreshFavoriteMenu writes straight into
     * it.
     */
    private MenuAdapter homeMenuAdapter;
    /**
     * Master list of every service entry; the favorites and other-services lists are built from
     * copies of it.
     */
    private ArrayList<MenuEntry> menuItems = new ArrayList<>();
    /**
     * Always appended last to the home grid. Its feature "more" is the key menuClickListener uses to
     * open the favorites dialog.
     */
    private MenuEntry moreItem = new MenuEntry("more", "MORE", "", R.drawable.ic_more, "");

    /**
     * Registered with notificationFilter in onResume and unregistered in onPause, so it only
     * receives while the fragment is resumed.
     */
    private BroadcastReceiver balanceReceiver = new BalanceReceiver(this);
    /**
     * Local broadcasts with this action reach balanceReceiver while the fragment is resumed.
     */
    private IntentFilter notificationFilter = new IntentFilter("notif-baru");


    /**
     * Routes a tapped MenuEntry by its feature, and for custom entries also by its category.
     * An open favorites dialog is dismissed first, so a tap inside it both closes it and
     * navigates. Names with no branch, such as "ecommerce", only show the coming-soon toast.
     */
    private View.OnClickListener menuClickListener = (View v) ->{
        if (favoriteDialog != null && favoriteDialog.isShowing()) {
            favoriteDialog.dismiss();
        }

        Intent intent;

        // The clicked view's tag must hold its MenuEntry, because the cast fails on anything else.
        MenuEntry entry = (MenuEntry) v.getTag();
        String feature = entry.getFeature();
        String category = entry.getCategory();
        // Matching ignores case, so a configured type of "PLN" opens the same screen as "pln".
        if (feature.equalsIgnoreCase("pulsa-data")) {
            intent = new Intent(context, PulsaDataActivity.class);
        } else if (feature.equalsIgnoreCase("voucher")){
            intent = new Intent(context, VoucherActivity.class);
        }else if (feature.equalsIgnoreCase("pln")){
            intent = new Intent(context, PLNActivity.class);
        }else if (feature.equalsIgnoreCase("pdam")){
            intent = new Intent(context, PDAMActivity.class);
        }else if (feature.equalsIgnoreCase("bpjs")){
            intent = new Intent(context, BPJSActivity.class);
        }else if (feature.equalsIgnoreCase("tagihan-lain")){
            intent = new Intent(context, BillProductActivity.class);
        }else if (feature.equalsIgnoreCase("custom-voucher")) {
            // The full menu object is looked up by feature and category; a null result means the
            // config has no such entry, so a toast is shown and nothing starts.
            JSONObject jsonObject = appConfig.findMenu(feature, category);
            if (jsonObject == null) {
                ToastUtils.showToast(context, "Maaf Data "+ entry.getLabel() + " Tidak Tersedia");
                return;
            }

            intent = new Intent(context, CustomVoucherActivity.class);
            intent.putExtra("data", jsonObject.toString());
        }else if (feature.equalsIgnoreCase("custom-tagihan-lain")) {
            JSONObject jsonObject = appConfig.findMenu(feature, category);
            if (jsonObject == null) {
                ToastUtils.showToast(context, "Maaf Data "+ entry.getLabel() + " Tidak Tersedia");
                return;
            }

            // Custom bills reuse BillProductActivity, but with a flag, the category and the
            // configured label instead of the built-in "tagihan-lain" behaviour.
            intent = new Intent(context, BillProductActivity.class)
                    .putExtra("custom-tagihan", true)
                    .putExtra("custom-category", category)
                    .putExtra("label", jsonObject.optString("label"));
        } else if (feature.equalsIgnoreCase("more")) {
            // Views, adapters and listeners are wired only on the first open, so later opens just
            // refill data.
            if (favoriteDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.daftar_layanan, null);

                noteMenuText = view.findViewById(R.id.note_menu_favorit);
                editMenuButton = view.findViewById(R.id.edit_menu_favorit);
                saveMenuButton = view.findViewById(R.id.simpan_menu_favorit);

                editMenuButton.setOnClickListener(this);
                saveMenuButton.setOnClickListener(this);

                RecyclerView rv = view.findViewById(R.id.rv);
                rv.setNestedScrollingEnabled(false);
                rv.setLayoutManager(new GridLayoutManager(context, 4));
                rv.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8)));
                favoriteAdapter = new MenuAdapter(context);
                rv.setAdapter(favoriteAdapter);

                RecyclerView rv2 = view.findViewById(R.id.rv_layanan_lain);
                rv2.setNestedScrollingEnabled(false);
                rv2.setLayoutManager(new GridLayoutManager(context, 4));
                rv2.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8)));
                otherMenuAdapter = new MenuAdapter(context);
                rv2.setAdapter(otherMenuAdapter);

                favoriteDialog = new BottomSheetDialog(context);
                favoriteDialog.setContentView(view);
            }

            // Both lists are rebuilt from the saved favorites on each open, so edits made in edit
            // mode but never saved are dropped the next time the dialog is shown.
            favoriteAdapter.clear();
            otherMenuAdapter.clear();

            ArrayList<MenuEntry> favoriteItems = loadFavoriteMenus();
            favoriteAdapter.setItems(favoriteItems);

            // Example: with the default favorites, the seven built-in entries, only the custom
            // entries from the config menu end up here.
            ArrayList<MenuEntry> otherItems = new ArrayList<>();

            // Other services are menuItems minus the favorites, compared case-insensitively on
            // feature and category. Copies are added so moving items between the two adapters
            // leaves menuItems untouched.
            for (int i = 0; i < menuItems.size(); i++) {
                MenuEntry currentEntry = menuItems.get(i);

                boolean added = false;
                for (int j = 0; j < favoriteItems.size(); j++) {
                    MenuEntry favoriteEntry = favoriteItems.get(j);

                    if (currentEntry.getFeature().equalsIgnoreCase(favoriteEntry.getFeature()) &&
                            currentEntry.getCategory().equalsIgnoreCase(favoriteEntry.getCategory())) {
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    otherItems.add(new MenuEntry(currentEntry.getFeature(), currentEntry.getLabel(),
                            currentEntry.getIconUrl(), currentEntry.getIcon(), currentEntry.getCategory()));
                }
            }

            otherMenuAdapter.setItems(otherItems);

            // Each open starts in view mode, even if the dialog was last dismissed in edit mode.
            showFavoriteViewMode();

            favoriteDialog.show();
            // Returning here is required because intent is never assigned on this path.
            return;
        } else {
          // Any feature without a branch, including the built-in "ecommerce", lands here.
          ToastUtils.showToast(context,appConfig.getInfoComingSoon());
            return;
        }

        // Only reached by the branches that assigned intent.
        startActivity(intent);
    };

    /**
     * This listener and the remove listener below are attached only while the dialog is in edit
     * mode, and showFavoriteViewMode swaps them back out.
     */
    private View.OnClickListener addFavoriteListener = new FavoriteAddListener(this);

    private View.OnClickListener removeFavoriteListener = new FavoriteRemoveListener(this);

    /**
     * Resolves the saved favorites, objects with "fitur" and "category", against menuItems in
     * saved order and returns copies. A saved pair with no matching entry is skipped, for example
     * a custom entry that the config menu no longer lists. A missing key raises JSONException,
     * which ends the loop, shows a toast and returns only the entries resolved up to that point.
     */
    private ArrayList<MenuEntry> loadFavoriteMenus() {
        ArrayList<MenuEntry> data = new ArrayList<>();
        JSONArray jsonArray = config.getMenuFavorit();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String fitur = jsonObject.getString("fitur");
                String category = jsonObject.getString("category");

                for (int j = 0; j < menuItems.size(); j++) {
                    MenuEntry entry = menuItems.get(j);
                    if (entry.getFeature().equalsIgnoreCase(fitur) && entry.getCategory().equalsIgnoreCase(category)) {
                        data.add(new MenuEntry(entry.getFeature(), entry.getLabel(), entry.getIconUrl(),
                                entry.getIcon(), entry.getCategory()));
                        // Stops at the first match, so each saved pair adds at most one entry.
                        break;
                    }
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            ToastUtils.showToast(context, "Gagal menampilkan menu favorit: " + exception.getMessage());
        }
        return data;
    }

    /**
     * Clearing first lets this run again without duplicating entries. Built-ins have an empty icon
     * URL and an empty category. Config entries use "type" as the feature and "icon" as the URL,
     * with broken_image as the drawable and a category of "" when the key is absent. Any
     * exception, such as an unparsable menu string or a missing key, keeps the built-ins and every
     * config entry parsed before it.
     */
    final void loadMenuItems() {
        menuItems.clear();

        menuItems.add(new MenuEntry("pulsa-data", "PULSA-DATA", "", R.drawable.ic_phone_android_colored, ""));
        menuItems.add(new MenuEntry("voucher", "VOUCHER", "", R.drawable.ic_giftcard, ""));
        menuItems.add(new MenuEntry("pln", "PLN", "", R.drawable.ic_power, ""));
        menuItems.add(new MenuEntry("pdam", "PDAM", "", R.drawable.ic_water, ""));
        menuItems.add(new MenuEntry("bpjs", "BPJS", "", R.drawable.ic_healing, ""));
        menuItems.add(new MenuEntry("tagihan-lain", "TAGIHAN LAIN", "", R.drawable.ic_payment, ""));
        menuItems.add(new MenuEntry("ecommerce", "BELANJA", "", R.drawable.ic_shopping_cart, ""));

        try {
            JSONArray jsonArray = new JSONArray(appConfig.getMenu());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                menuItems.add(new MenuEntry(jsonObject.getString("type"), jsonObject.getString("label"),
                        jsonObject.getString("icon"), R.drawable.broken_image, jsonObject.optString("category")));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Must come after menuItems is complete, because favorites are resolved against it.
        refreshFavoriteMenu();
    }

    /**
     * Puts the dialog back into the non-editing state: edit button shown,
     * save button and note hidden, mode 0 and the navigation listener on both lists.
     */
    private void showFavoriteViewMode() {
        editMenuButton.setVisibility(View.VISIBLE);
        saveMenuButton.setVisibility(View.GONE);
        noteMenuText.setVisibility(View.GONE);

        favoriteAdapter.setMode(0); // Change mode
        otherMenuAdapter.setMode(0);

        favoriteAdapter.notifyDataSetChanged(); // Show change
        otherMenuAdapter.notifyDataSetChanged();

        // Restore the default menu click listener
        otherMenuAdapter.setOnClickListener(menuClickListener);
        favoriteAdapter.setOnClickListener(menuClickListener);
    }

    /**
     * When nothing is saved yet, the first seven menu entries, which are the built-ins because
     * loadMenuItems adds them first, become favorites and are written to config with
     * setMenuFavorit. Otherwise the saved list is resolved. Either way moreItem is appended, so
     * the home grid normally shows seven favorites and one "more" cell.
     */
    private void refreshFavoriteMenu() {
        ArrayList<MenuEntry> data = new ArrayList<>();
        JSONArray jsonArray = config.getMenuFavorit();
        if (jsonArray.length() == 0) {
            // Use the first seven menu items as default favorites
            try {
                // The size check keeps the loop in range if menuItems ever holds fewer than seven
                // entries.
                for (int i = 0; i < 7 && i < menuItems.size(); i++) {
                    MenuEntry entry = menuItems.get(i);
                    data.add(new MenuEntry(entry.getFeature(), entry.getLabel(), entry.getIconUrl(),
                            entry.getIcon(), entry.getCategory()));
                    jsonArray.put(new JSONObject().put("fitur", entry.getFeature())
                            .put("category", entry.getCategory()));
                }

                config.setMenuFavorit(jsonArray);
            } catch (JSONException exception) {
                exception.printStackTrace();
                ToastUtils.showToast(context, "Gagal menyimpan default menu favorit: " + exception.getMessage());
            }
        } else {
            data.addAll(loadFavoriteMenus());
        }

        data.add(moreItem);

        // The adapter is cleared before setItems, so repeated refreshes replace the grid instead
        // of adding to it.
        homeMenuAdapter.clear();
        homeMenuAdapter.setItems(data);
    }

    /**
     * appConfig must be set and homeMenuAdapter created before loadMenuItems, which reads
     * appConfig.getMenu() and fills the adapter.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        appConfig = AppConfig.getInstance();
        homeView = view;
        refreshSaldoButton = view.findViewById(R.id.refresh_saldo);
        refreshSaldoButton.setOnClickListener(this);

        saldoText = view.findViewById(R.id.saldo);
        pointsText = view.findViewById(R.id.points);

        depositButton = view.findViewById(R.id.deposit);

        loadingConfigView = view.findViewById(R.id.loading_config);

        logoImage = view.findViewById(R.id.logo_header);

        daftarHargaButton = view.findViewById(R.id.daftar_harga);
        transferButton = view.findViewById(R.id.transfer);
        moreButton = view.findViewById(R.id.more);

        daftarHargaButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        depositButton.setOnClickListener(this);

        RecyclerView rv = view.findViewById(R.id.rv_menu);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        // The grid gets its own view pool rather than sharing one with the dialog's grids.
        rv.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        rv.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8)));
        rv.setNestedScrollingEnabled(false);
        homeMenuAdapter = new MenuAdapter(context);
        homeMenuAdapter.setOnClickListener(menuClickListener);
        rv.setAdapter(homeMenuAdapter);

        loadMenuItems();

        // Memory and disk caching are both skipped, so the logo URL is fetched again on every
        // createView; logo_header is shown while it loads.
        Glide.with(context)
                .load(appConfig.getLogoHeader())
                .apply(new RequestOptions().placeholder(R.drawable.logo_header).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(logoImage);

        // When offline, no request is sent and the menu stays built from the AppConfig values
        // already stored.
        if (session.isNetworkAvailable()) {
            loadingConfigView.setVisibility(View.VISIBLE);
            // POSTs the parameters built for "config" with response caching turned off; the reply
            // goes to DashboardCallback, which is given this fragment.
            ANRequest.PostRequestBuilder apiClient = AndroidNetworking.post(ServerUrls.getInstance().getConfigUrl());
            apiClient.addBodyParameter(new RequestBuilder(context).buildRequestParams("config"));
            apiClient.doNotCacheResponse();

            apiClient.build().getAsJSONObject(new DashboardCallback(this));
        } else {
            // Show toast notification on offline
            ToastUtils.showToast(context, "Maaf tidak ada koneksi internet, sinkronisasi data " +
                    "gagal dilakukan");
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == refreshSaldoButton) {
            if (session.isNetworkAvailable()) {
                // Called before the balance request is posted; the reply goes to
                // HomeBalanceCallback.
                showProcessing();

                ANRequest.PostRequestBuilder apiClient = AndroidNetworking.post(ServerUrls.getInstance().getBalanceUrl());
                apiClient.addBodyParameter(new RequestBuilder(context).buildRequestParams("saldo"));
                apiClient.doNotCacheResponse();

                apiClient.build().getAsJSONObject(new HomeBalanceCallback(this));
            } else {
                ToastUtils.showNoInternetToast(context);
            }
        } else if (v == depositButton) {
            startActivity(new Intent(context, DepositActivity.class));
        } else if (v == transferButton) {
            startActivity(new Intent(context, MutasiSaldoActivity.class));
        } else if (v == daftarHargaButton) {
            startActivity(new Intent(context, DaftarHargaActivity.class));
        } else if (v == moreButton) {
            MoreMenuFragment moreMenuFragment = new MoreMenuFragment();
            // The sheet is shown through the child fragment manager, so it is tied to this
            // fragment.
            moreMenuFragment.show(getChildFragmentManager(), moreMenuFragment.getTag());
        } else if (v == editMenuButton) {
            editMenuButton.setVisibility(View.GONE);
            saveMenuButton.setVisibility(View.VISIBLE);
            noteMenuText.setVisibility(View.VISIBLE);

            // Edit mode: favorites get mode 2 and the remove listener, other services get mode 1
            // and the add listener. showFavoriteViewMode reverts both changes.
            favoriteAdapter.setMode(2); // Change mode
            otherMenuAdapter.setMode(1);

            // Change favorite menu click listener to remove
            favoriteAdapter.setOnClickListener(removeFavoriteListener);
            otherMenuAdapter.setOnClickListener(addFavoriteListener);

            favoriteAdapter.notifyDataSetChanged(); // Show change
            otherMenuAdapter.notifyDataSetChanged();
        } else if (v == saveMenuButton) {
            // Saving requires exactly seven favorites. Example: removing one without adding
            // another leaves six, which shows the toast and stays in edit mode.
            if (favoriteAdapter.getItemCount() == 7) {
                // Create JSON array of favorite menu items
                try {
                    // The adapter's order is saved as-is and becomes the order of the home grid.
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < favoriteAdapter.getItemCount(); i++) {
                        MenuEntry entry = favoriteAdapter.getItem(i);
                        array.put(new JSONObject().put("fitur", entry.getFeature())
                                .put("category", entry.getCategory()));
                    }

                    // Save favorite menu items
                    config.setMenuFavorit(array);

                    // The dialog is dismissed only when the array was built and saved.
                    favoriteDialog.dismiss();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    ToastUtils.showToast(context, "Gagal menyimpan menu: " + exception.getMessage());
                }

                // Runs whether or not the save succeeded, rebuilding the home grid from whatever
                // config now holds.
                refreshFavoriteMenu();
            } else {
                ToastUtils.showToast(context, "Silakan tambah hingga 7 layanan favorit Anda");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(balanceReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Appending "" turns the stored numbers into strings for formatRupiah.
        saldoText.setText("Rp " + helper.formatRupiah(config.getSaldo() + ""));
        pointsText.setText(helper.formatRupiah(config.getTotalPoin() + ""));
        // This pairs with the unregister in onPause, so each resume registers the receiver once.
        LocalBroadcastManager.getInstance(context).registerReceiver(balanceReceiver, notificationFilter);
    }
}
