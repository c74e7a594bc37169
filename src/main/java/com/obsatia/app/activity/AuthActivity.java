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
import app.main.core.request.RequestBuilder;
import c.c.a_2;
import c.c.b.j_2;
import c.e.a.c_2;
import c.e.a.f.h_2;

import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.bumptech.glide.load.b.s;
import com.google.android.material.tabs.TabLayout;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

public class AuthActivity extends LocationActivity {
    TabPagerAdapter adapter;
    private ViewPager pager;

    @Override
    protected void onLocationReady() {}

    public void selectLoginPage() {
        this.pager.a(1, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        if (getSupportActionBar()!= null){
            getSupportActionBar().f();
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
        if (bundle != null && bundle.getBoolean("finish_only_when_success"))
            findViewById(R.id.belanja).setVisibility(View.GONE);
        c_2.a(this).a(AppConfig.getInstance().getLogoHeader()).a((new h_2()).a(R.drawable.logo_header).a(true).a(s.b)).a((ImageView)findViewById(R.id.logo_header_auth));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        this.pager = findViewById(R.id.pager_auth);
        ArrayList<BaseFragment> arrayList = new ArrayList();
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setTitle("Login");
        loginFragment.setArguments(bundle);
        RegisterFragment registerFragment = new RegisterFragment();
        registerFragment.setTitle("Daftar");
        registerFragment.setRegisterListener(new RegisterFragment.RegisterListener() {
            public void onPress() {
                AuthActivity.this.selectLoginPage();
            }
        });
        NotificationFragment notificationFragment = new NotificationFragment();
        notificationFragment.setTitle("Info");
        arrayList.add(registerFragment);
        arrayList.add(loginFragment);
        arrayList.add(notificationFragment);
        this.adapter = new TabPagerAdapter(getSupportFragmentManager());
        this.adapter.setFragments(arrayList);
        this.pager.setAdapter(this.adapter);
        tabLayout.setupWithViewPager(this.pager);
        this.pager.setOffscreenPageLimit(arrayList.size() - 1);
        selectLoginPage();
        if (this.connectionChecker.isConnected()) {
            showLoading();
            j_2.b_2 requestBuilder = a_2.b(ServerUrls.getInstance().getLoginInfoUrl());
            RequestBuilder requestBuilder1 = new RequestBuilder(this);
            requestBuilder.a(requestBuilder1.buildRequestParams("login_info"));
            requestBuilder.b();
            requestBuilder.a().a(new  LoginResponseHandler(this));

        } else {
            ToastUtils.showNoInternetToast(this);
        }
    }
}
