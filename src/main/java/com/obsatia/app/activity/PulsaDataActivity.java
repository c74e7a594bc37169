/*
 * Screen for buying pulsa or data. The user types a destination number or picks one from contacts,
 * and checkPhoneNumber posts it to the pulsa check URL with the shared request parameters. While
 * the request runs, the operator icon, tabs and pager are hidden, the adapter's fragments are
 * cleared and a loading bar is shown; PulsaDataLoadListener receives the reply. Picking a contact
 * needs READ_CONTACTS, and without it a dialog leads to this app's settings page.
 */
package com.obsatia.app.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.main.core.adapter.TabPagerAdapter;
import app.request.RequestBuilder;
import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;

import com.google.android.material.tabs.TabLayout;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import id.tigerengine.keyshapulsa.R;

public class PulsaDataActivity extends BalanceActivity {

    private View pickContactsButton;
    private EditText phoneInput;
    private View refreshButton;
    /**
     * Package-visible, unlike the views above, so other classes in this package can reach them.
     */
    View loadingBar;
    TabLayout tabLayout;
    ViewPager pager;
    TabPagerAdapter pagerAdapter;
    ImageView operatorIcon;

    private void checkPhoneNumber() {
        // The length counts the characters left after getPhoneNumber drops spaces; for example,
        // '0812 345 678' becomes 10 characters and passes.
        if (getPhoneNumber().length() < 10) {
            ToastUtils.showToast(this, "Silakan masukkan no. telepon tujuan Anda minimal 10 digit");
        } else if (connectionChecker.isNetworkAvailable()) {
            // Old results are cleared and hidden before the new request, so none of them show
            // while it loads.
            operatorIcon.setImageBitmap(null);
            pagerAdapter.clearFragments();
            operatorIcon.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            // Cancels every pending AndroidNetworking request, so an earlier check still in flight
            // cannot deliver its reply.
            AndroidNetworking.cancelAll();
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getPulsaCheckUrl());
            requestBuilder.addBodyParameter("destination", getPhoneNumber());
            requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("pulsa_check"));
            // Each check asks the server afresh instead of reusing a cached reply.
            requestBuilder.doNotCacheResponse();
            requestBuilder.build().getAsJSONObject(new PulsaDataLoadListener(this));
        } else ToastUtils.showNoInternetToast(this);
    }

    @Override
    protected View createView() {
        View v = getLayoutInflater().inflate(R.layout.activity_pulsa_data, null);
        setTitle("Pulsa-Data");
        pickContactsButton = v.findViewById(R.id.pick_contacts);
        phoneInput = v.findViewById(R.id.no_hp);
        refreshButton = v.findViewById(R.id.refresh_pulsa);
        loadingBar = v.findViewById(R.id.loading_bar);
        operatorIcon = v.findViewById(R.id.icon_operator);
        pickContactsButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        tabLayout = v.findViewById(R.id.tabLayout);
        pager = v.findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The pager's state is not saved or restored with the activity. Its tabs are rebuilt by
        // checkPhoneNumber instead.
        pager.setSaveFromParentEnabled(false);
        tabLayout.setupWithViewPager(pager);

        // A null destination extra leaves the field empty, and the cursor is placed after the
        // text.
        phoneInput.setText(getIntent().getStringExtra("destination"));
        phoneInput.setSelection(phoneInput.getText().length());
        // The keyboard's Done action runs the same check as the refresh button and consumes the
        // event; other actions are passed on.
        phoneInput.setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkPhoneNumber();
                return true;
            }
            return false;
        });
        return v;
    }

    public String getPhoneNumber() {
        // trim removes outer whitespace, and replaceAll then removes inner spaces only, not tabs
        // or dashes.
        return phoneInput.getText().toString().trim().replaceAll(" ", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 matches the contact pick started in onClick.
        if (resultCode == RESULT_OK && requestCode == 200 && data != null) {
            try {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    // Closed on every path, an empty cursor or a failed read included.
                    try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            // A missing NUMBER column gives index -1, which makes getString throw
                            // into the catch below.
                            String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Dashes and spaces are dropped; for example, '0812-3456 7890' becomes
                            // '081234567890'.
                            phoneInput.setText(contactNumber.trim().replaceAll("-", "").replaceAll(" ", ""));
                            phoneInput.setSelection(phoneInput.getText().length());
                            phoneInput.requestFocus();
                            // After 400 ms the keyboard is shown on the field and the number is
                            // checked, so picking a contact starts a lookup on its own.
                            phoneInput.postDelayed(() -> {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                if (imm != null)
                                    imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
                                checkPhoneNumber();
                            }, 400);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == refreshButton) {
            checkPhoneNumber();
        } else if (view == pickContactsButton) {
            if (helper.hasPermission(Manifest.permission.READ_CONTACTS)) {
                // Picks from phone-number entries, so the returned URI has the NUMBER column that
                // onActivityResult reads.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 200);
            } else DialogUtils.showInfo(context,
                    "Ijinkan aplikasi membaca kontak telepon anda",
                    (dialog, which) -> {
                        // No runtime permission request is made here. The dialog's button opens
                        // this app's details screen so the permission can be granted there.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
            );
        } else {
            // Any other view goes to the parent's click handling.
            super.onClick(view);
        }
    }
}
