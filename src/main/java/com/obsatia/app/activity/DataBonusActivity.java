/*
 * Lists bonus entries for the selected member page by page, with a keyword search in the app bar.
 * resetAndSearch clears the three totals, the list and the paging state, copies the typed text
 * into the input's tag, and requests page 1. Further pages come through loadBonuses from
 * LoadMoreScrollListener, which is given this activity. Requests and saved state read the keyword
 * from the tag and not from the live text, so typing without pressing search changes nothing.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import core.app.base.adapter.BonusAdapter;
import app.request.RequestBuilder;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

public class DataBonusActivity extends MemberPickerActivity {
    /**
     * page, hasMore and loading are package-visible so the scroll listener and the callback can
     * read and change them alongside this class.
     */
    LinearLayoutManager layoutManager; BonusAdapter bonusAdapter; int page = 1; boolean hasMore = true, loading = false; View loadMoreLayout; TextView bonusTodayText, bonusSentText, bonusPendingText; private EditText keywordInput;
    /** The callback of the latest request; a search replaces it, so a reply to an older one is dropped. */
    BonusListCallback latestCallback;

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag is only set in resetAndSearch, which createExtraView calls before returning, so
        // the tag holds the last searched text by the time state is saved.
        outState.putString("keyword", keywordInput.getTag().toString());
    }

    final void loadBonuses() {
        if (connectionChecker.isNetworkAvailable()) {
            loading = true;
            // The footer slides in only when it is not already on screen, so back-to-back page
            // requests do not restart the animation.
            if (!loadMoreLayout.isShown()) { loadMoreLayout.setVisibility(View.VISIBLE); loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom)); }
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(apiConfig.getBonusUrl());
            requestBuilder.addBodyParameter(new RequestBuilder(this).buildRequestParams("bonus"));
            requestBuilder.addBodyParameter("id_downline", getMemberId());
            // The page number is sent as decimal text, so page 3 becomes "3".
            requestBuilder.addBodyParameter("page", "" + page);
            // the keyword is kept in the tag so paging keeps using the last searched text
            requestBuilder.addBodyParameter("key_search", keywordInput.getTag().toString());
            requestBuilder.doNotCacheResponse();
            requestBuilder.build().getAsJSONObject(latestCallback = new BonusListCallback(this));
        } else ToastUtils.showNoInternetToast(this);
    }

    private void resetAndSearch() {
        bonusTodayText.setText(""); bonusSentText.setText(""); bonusPendingText.setText("");
        // Paging starts again at 1 with hasMore true and loading false, so the first request of a
        // new search is never treated as a follow-up page.
        page = 1; hasMore = true; loading = false;
        // The tag is set before loadBonuses because the request reads the keyword from it.
        bonusAdapter.clear(); keywordInput.setTag(keywordInput.getText().toString()); hideKeyboard(); loadBonuses();
    }

    @Override protected View createExtraView(LinearLayout container) {
        setTitle("Data Bonus");
        View view = getLayoutInflater().inflate(R.layout.activity_data_bonus, container, false);
        loadMoreLayout = view.findViewById(R.id.layout_load_more);
        bonusTodayText = view.findViewById(R.id.bonus_today); bonusSentText = view.findViewById(R.id.bonus_sent); bonusPendingText = view.findViewById(R.id.bonus_pending);
        bonusAdapter = new BonusAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8.0F)));
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        recyclerView.setAdapter(bonusAdapter);
        View searchBar = getLayoutInflater().inflate(R.layout.text_input_keyword, null);
        keywordInput = searchBar.findViewById(R.id.keyword);
        View searchBtn = searchBar.findViewById(R.id.cari_keyword);
        searchBtn.setVisibility(View.VISIBLE); searchBtn.setOnClickListener(v -> resetAndSearch());
        addAppBarView(searchBar);
        // Restores only the box text, and resetAndSearch right after copies it into the tag and
        // searches with it.
        if (restoredState != null) keywordInput.setText(restoredState.getString("keyword"));
        resetAndSearch();
        return view;
    }

    /**
     * A new member starts the search again from page 1, using whatever text is in the box now.
     */
    @Override protected void onMemberPicked(boolean fromPicker, String memberId, String memberName, double memberBalance) { resetAndSearch(); }
}
