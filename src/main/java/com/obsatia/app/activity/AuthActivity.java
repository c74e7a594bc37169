/*
 * Hosts the sign-in screen: a three-tab pager of register, login and info fragments, plus buttons
 * that open printer settings and the online shop. The launching intent's extras become the login
 * fragment's arguments, and the extra finish_only_when_success hides the shop button. On create it
 * also posts a login_info request when the network is available, handing the JSON reply to
 * LoginInfoResponseHandler; with no network it only shows a toast. After a successful registration
 * the register fragment's callback moves the pager to the login tab through selectLoginPage.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.main.core.adapter.TabPagerAdapter;
import app.db.AppConfig;
import app.db.ServerUrls;
import app.fragment.BaseFragment;
import app.fragment.LoginFragment;
import app.fragment.NotificationFragment;
import app.fragment.RegisterFragment;
import app.request.RequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class AuthActivity extends LocationActivity {
    TabPagerAdapter adapter;
    private ViewPager pager;

    /**
     * Left empty: granting permissions triggers no extra work on this screen.
     */
    @Override
    protected void onPermissionsGranted() {}

    /**
     * Index 1 is the login tab because the tabs are added in the order register, login, info; true
     * makes the pager animate to it.
     */
    public void selectLoginPage() {
        this.pager.setCurrentItem(1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        // The action bar is hidden only when the theme provides one.
        if (getSupportActionBar()!= null){
            getSupportActionBar().hide();
        }
        findViewById(R.id.setting_printer).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                Intent intent = new Intent(AuthActivity.this.context, SettingPrinterActivity.class);
                AuthActivity.this.startActivity(intent);
            }
        });
        Bundle bundle = getIntent().getExtras();
        findViewById(R.id.belanja).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                Intent intent = new Intent(AuthActivity.this.context, HomeTokoOnlineActivity.class);
                AuthActivity.this.startActivity(intent);
            }
        });
        // getBoolean returns false for a missing key, so the shop button stays visible unless the
        // flag is explicitly true.
        if (bundle != null && bundle.getBoolean("finish_only_when_success"))
            findViewById(R.id.belanja).setVisibility(View.GONE);
        // Skipping the memory cache and using no disk cache makes each visit fetch the logo again,
        // with the bundled header logo shown as a placeholder meanwhile.
        Glide.with(this).load(AppConfig.getInstance().getLogoHeader()).apply((new RequestOptions()).placeholder(R.drawable.logo_header).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into((ImageView)findViewById(R.id.logo_header_auth));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        this.pager = findViewById(R.id.pager_auth);
        ArrayList<BaseFragment> arrayList = new ArrayList();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setTitle("Login");
        // The same extras bundle is passed on as-is, and it may be null when the activity was
        // started without extras.
        loginFragment.setArguments(bundle);
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setTitle("Daftar");
        registerFragment.setRegisterListener(new RegisterFragment.RegisterListener() {
            public void onRegistered() {
                AuthActivity.this.selectLoginPage();
            }
        });
        NotificationFragment notificationFragment = new NotificationFragment();
        notificationFragment.setTitle("Info");
        // The order of these adds fixes the tab indices that selectLoginPage depends on.
        arrayList.add(registerFragment);
        arrayList.add(loginFragment);
        arrayList.add(notificationFragment);
        this.adapter = new TabPagerAdapter(getSupportFragmentManager());
        this.adapter.setFragments(arrayList);
        this.pager.setAdapter(this.adapter);
        tabLayout.setupWithViewPager(this.pager);
        // With three fragments the limit is 2, so every tab stays alive while the user swipes
        // between them.
        this.pager.setOffscreenPageLimit(arrayList.size() - 1);
        // Called after the adapter is set, so the pager opens on the login tab.
        selectLoginPage();
        if (this.connectionChecker.isNetworkAvailable()) {
            showLoading();
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ServerUrls.getInstance().getLoginInfoUrl());
            // The shared request parameters are built for the login_info action.
            requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("login_info"));
            requestBuilder.doNotCacheResponse();
            requestBuilder.build().getAsJSONObject(new  LoginInfoResponseHandler(this));

        } else {
            ToastUtils.showNoInternetToast(this);
        }
    }
}
