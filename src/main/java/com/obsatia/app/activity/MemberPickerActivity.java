package com.obsatia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.tigerengine.keyshapulsa.R;

/**
 * Base of the screens that work for the member or one of their downlines (price list, bonus, SMS
 * history, transfer). Views added with addAppBarView sit above the screen's own view. The member
 * form (hidden until showMemberSelector, or moved into the screen's view) takes a member id typed
 * and checked with the search button, picked from DownlineActivity ("pick-downline") or read from
 * a member's QR code; each choice goes to onMemberPicked. getMemberId is the id last saved.
 */
public abstract class MemberPickerActivity extends BaseActivity implements View.OnClickListener {
    private static final int PICK_DOWNLINE = 1, SCAN_QR = 2;
    private LinearLayout appBarViews, memberForm;
    private View memberSelector, searchButton;
    private TextView memberLabel;
    private EditText memberInput;
    /** What a rotation left, for createExtraView to show the screen's last search again. */
    protected Bundle restoredState;

    /** The screen's own view, made for the given container (not yet added to it). */
    protected abstract View createExtraView(LinearLayout container);

    /** fromPicker: the member comes from the downline list or a QR code (name and balance known, NaN when not). */
    protected abstract void onMemberPicked(boolean fromPicker, String memberId, String memberName, double memberBalance);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredState = savedInstanceState;
        setContentView(R.layout.activity_member_picker);
        appBarViews = findViewById(R.id.app_bar_views);
        memberSelector = findViewById(R.id.member_selector);
        memberForm = findViewById(R.id.member_form);
        memberLabel = findViewById(R.id.member_label);
        memberInput = findViewById(R.id.member_input);
        // A recreated screen gets the input's text back by itself; the member last searched is kept
        // here.
        if (savedInstanceState != null) memberInput.setTag(savedInstanceState.getString("member"));
        searchButton = findViewById(R.id.cari_member);
        searchButton.setOnClickListener(this);
        findViewById(R.id.pilih_downline).setOnClickListener(this);
        findViewById(R.id.pindai_member).setOnClickListener(this);
        LinearLayout container = findViewById(R.id.container);
        container.addView(createExtraView(container));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("member", getMemberId());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cari_member) {
            hideKeyboard();
            saveMemberTag();
            onMemberPicked(false, getMemberId(), "", Double.NaN);
        } else if (id == R.id.pilih_downline) {
            startActivityForResult(new Intent(context, DownlineActivity.class).putExtra("pick-downline", true), PICK_DOWNLINE);
        } else if (id == R.id.pindai_member) {
            startActivityForResult(new Intent(context, PindaiKodeQrActivity.class), SCAN_QR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == PICK_DOWNLINE || requestCode == SCAN_QR) && resultCode == RESULT_OK && data != null) {
            memberInput.setText(data.getStringExtra("id_member"));
            saveMemberTag();
            onMemberPicked(true, getMemberId(), data.getStringExtra("nama_member"), data.getDoubleExtra("saldo_member", Double.NaN));
        }
    }

    protected String getMemberId() {
        Object tag = memberInput.getTag();
        return tag == null ? "" : tag.toString();
    }

    protected void saveMemberTag() {
        memberInput.setTag(memberInput.getText().toString().trim());
    }

    protected void showMemberSelector() {
        memberSelector.setVisibility(View.VISIBLE);
    }

    protected void addAppBarView(View view) {
        appBarViews.addView(view);
    }

    protected LinearLayout getMemberForm() {
        return memberForm;
    }

    protected void removeMemberForm() {
        ((ViewGroup) memberForm.getParent()).removeView(memberForm);
    }

    protected void showSearchButton() {
        searchButton.setVisibility(View.VISIBLE);
    }

    protected void setMemberLabel(String label) {
        memberLabel.setText(label);
    }

    protected void addMemberTextWatcher(TextWatcher watcher) {
        memberInput.addTextChangedListener(watcher);
    }

    protected boolean isMemberInputEmpty() {
        return memberInput.getText().toString().trim().isEmpty();
    }

    protected void resetForm() {
        memberInput.setText("");
        memberInput.setTag("");
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
