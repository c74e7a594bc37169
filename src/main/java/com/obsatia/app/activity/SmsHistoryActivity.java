/*
 * Shows a paged SMS history for a member, filtered by a start date, an end date and a keyword. The
 * date fields change only through date pickers. Each field keeps two values: its text for display,
 * in day-month-year, and its tag, which holds what the request sends, with dates as
 * year-month-day. A search, from the button or from picking a member, copies the inputs into the
 * tags, resets paging and loads page one. Later pages reuse those tags until the next search, and
 * filters, tags and open pickers survive a rotation through the saved state.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.adapter.SmsHistoryAdapter;
import app.db.AppConfig;
import app.core.shared.model.SmsMessage;
import app.request.RequestBuilder;
import com.obsatia.app.supporting.ToastUtils;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.tigerengine.keyshapulsa.R;

import java.util.Calendar;

public class SmsHistoryActivity extends MemberPickerActivity implements DatePickerDialog.OnDateSetListener {
    private EditText startDateInput;
    private EditText endDateInput;
    private View submitButton;
    View loadMoreLayout;
    LinearLayoutManager layoutManager;
    SmsHistoryAdapter adapter;
    /**
     * Selected start date as Calendar fields, with a zero-based month; the -1 values are replaced
     * in createExtraView before any picker can open.
     */
    private int startDay = -1;
    private int startMonth = -1;
    private int startYear = -1;

    /**
     * Each date field opens a picker preset to its own date, the button runs a search, and any
     * other view goes to the member-picker base class.
     */
    @Override
    public void onClick(View view) {
        int year;
        int month;
        int day;
        String tag;

        if (view == startDateInput) {
            day = startDay;
            month = startMonth;
            year = startYear;
            tag = "date1";
        } else if (view == endDateInput) {
            day = endDay;
            month = endMonth;
            year = endYear;
            tag = "date2";
        } else if (view == submitButton) {
            searchHistory();
            return;
        } else {
            super.onClick(view);
            return;
        }

        showDatePicker(tag, day, month, year);
    }

    /**
     * End date in the same zero-based Calendar form as the start date; it sets the start picker's
     * maximum.
     */
    private int endDay = -1;
    private int endMonth = -1;
    private int endYear = -1;
    /**
     * Paging state: pageNumber is the page sent with the next request, loadHistory sets loading to
     * true, and searchHistory resets all three for a fresh first page.
     */
    int pageNumber = 1;
    boolean hasMore = true;
    boolean loading = false;
    private EditText keywordInput;
    /** The callback of the latest request; a search replaces it, so a reply to an older one is dropped. */
    SmsHistoryLoadListener latestCallback;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dates are stored as year, month, day for the start and then the end, the order in which
        // createExtraView reads them back.
        outState.putIntArray("dates", new int[]{startYear, startMonth, startDay, endYear, endMonth, endDay});
        // The tags, not the texts, are saved, so a restored screen keeps paging with the last
        // searched filter.
        outState.putStringArray("search", new String[]{startDateInput.getTag().toString(),
                endDateInput.getTag().toString(), keywordInput.getTag().toString()});
    }

    private void showDatePicker(String tag, int day, int month, int year) {
        DatePickerDialog dialog = DatePickerDialog.newInstance (
                SmsHistoryActivity.this,
                year, month, day
        );

        Calendar calendar = Calendar.getInstance();
        // Each bound comes from the other field's date, so the start can't be picked after the
        // end; the month stays zero-based, as Calendar.set expects.
        if (tag.equalsIgnoreCase("date1")) {
            calendar.set(endYear, endMonth, endDay);
            dialog.setMaxDate(calendar);
            dialog.setTitle("Tanggal awal");
        } else {
            calendar.set(startYear, startMonth, startDay);
            dialog.setMinDate(calendar);
            dialog.setTitle("Tanggal akhir");
        }

        dialog.setOkText("Pilih");
        dialog.setCancelText("Batal");

        // The tag becomes the fragment tag, which onDateSet reads to tell the two pickers apart
        // and createExtraView uses to find an open picker again.
        dialog.show(getSupportFragmentManager(), tag);
    }

    // Tags hold the date as year-month-day for the request
    private void setDateTags(EditText... inputDates) {
        for (EditText inputDate : inputDates) {
            // Expects the day-month-year text from setDateText, so 05-03-Y becomes Y-03-05.
            String[] strings = inputDate.getText().toString().split("-");
            inputDate.setTag(strings[2] + "-" + strings[1] + "-" + strings[0]);
        }
    }

    private void setDateText(String tag, int year, int month, int day) {

        String hasilMonth;
        String hasilDay;
        // Calendar months count from 0, so one is added, and both parts are padded to two digits:
        // month 2 and day 5 give 05-03, followed by the year.
        if ((month + 1) > 9) {
            hasilMonth = (month + 1) + "";
        } else {
            hasilMonth = "0" + (month + 1);
        }
        if (day > 9) {
            hasilDay = day + "";
        } else {
            hasilDay = "0" + day;
        }

        if ("date1".equals(tag)) {
            startDateInput.setText(hasilDay + "-" + hasilMonth + "-" + year);
        } else {
            endDateInput.setText(hasilDay + "-" + hasilMonth + "-" + year);
        }
    }

    @Override
    protected void onMemberPicked(boolean fromPicker, String memberId, String memberName, double memberBalance) {
        // Any member pick, from the picker or typed, restarts the search at page one for that
        // member.
        searchHistory();
    }

    final void loadHistory() {
        // Serves both the first page and later ones, sending pageNumber with the filters held in
        // the tags; without a network only a toast is shown and loading is left unchanged.
        if (connectionChecker.isNetworkAvailable()) {
            loading = true;
            // The loading row slides in only while hidden, so a repeated page load doesn't replay
            // the animation.
            if (!loadMoreLayout.isShown()) {
                loadMoreLayout.setVisibility(View.VISIBLE);
                loadMoreLayout.startAnimation(AnimationUtils.loadAnimation(
                        context, R.anim.slide_in_from_bottom
                ));
            }
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(apiConfig.getSmsHistoryUrl())
                    .addBodyParameter(new RequestBuilder(this).buildRequestParams("sms_history"))
                    .addBodyParameter("date_start", startDateInput.getTag().toString())
                    .addBodyParameter("date_end", endDateInput.getTag().toString())
                    .addBodyParameter("id_downline", getMemberId())
                    .addBodyParameter("page", "" + pageNumber)
                    .addBodyParameter("key_search", keywordInput.getTag().toString())
                    .doNotCacheResponse();
            request.build().getAsJSONObject(latestCallback = new SmsHistoryLoadListener(this));
        } else {
            ToastUtils.showNoInternetToast(this);
        }
    }

    private void searchHistory() {
        if (connectionChecker.isNetworkAvailable()) {
            // Paging is reset and the list emptied before the inputs are committed to the tags, so
            // the request below asks for page one of the new filter.
            pageNumber = 1;
            hasMore = true;
            loading = false;
            adapter.clear();
            setDateTags(startDateInput, endDateInput);
            keywordInput.setTag(keywordInput.getText().toString());
            saveMemberTag();
            loadHistory();
        } else {
            ToastUtils.showNoInternetToast(this);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createExtraView(LinearLayout container) {
        View view =  getLayoutInflater().inflate(R.layout.recycler_view_and_loading_more, container, false);
        setTitle("SMS History");

        View dateLayout = getLayoutInflater().inflate(R.layout.input_filter_date_and_search_button, null);
        startDateInput = dateLayout.findViewById(R.id.tanggal_awal);
        endDateInput = dateLayout.findViewById(R.id.tanggal_akhir);
        submitButton = dateLayout.findViewById(R.id.tampilkan);
        loadMoreLayout = view.findViewById(R.id.layout_load_more);

        adapter = new SmsHistoryAdapter(this);
        // Tapping a row copies its date and phone on one line, then its message, type and method
        // on separate lines; the toast appears only if the clipboard service was found.
        adapter.setOnItemClickListener((item, position, v) -> {
            SmsMessage model = (SmsMessage) item;
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text copied", model.getDate()
                    + " " + model.getPhone()
                    + "\n" + model.getMessage()
                    + "\n" + model.getType()
                    + "\n" + model.getMethod());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast(context, "Teks disalin");
            }
        });

        layoutManager = new LinearLayoutManager(context);
        RecyclerView smsList = view.findViewById(R.id.rv);
        smsList.setLayoutManager(layoutManager);
        smsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        smsList.addOnScrollListener(new SmsHistoryScrollListener(this));
        smsList.setAdapter(adapter);

        // Without key listeners the date fields can't be typed into, while clicks still open the
        // pickers.
        startDateInput.setKeyListener(null);
        endDateInput.setKeyListener(null);
        startDateInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        Calendar startDate = Calendar.getInstance();
        // The default range ends today and starts the configured number of days earlier, so an
        // interval of 7 puts the start seven days back.
        startDate.add(Calendar.DATE, -AppConfig.getInstance().getMutasiInterval());
        startDay = startDate.get(Calendar.DATE);
        startMonth = startDate.get(Calendar.MONTH);
        startYear = startDate.get(Calendar.YEAR);

        Calendar endDate = Calendar.getInstance();
        endDay = endDate.get(Calendar.DATE);
        endMonth = endDate.get(Calendar.MONTH);
        endYear = endDate.get(Calendar.YEAR);
        // Restored dates replace the defaults before the texts and tags are built from them.
        int[] dates = restoredState == null ? null : restoredState.getIntArray("dates");
        if (dates != null) {
            startYear = dates[0]; startMonth = dates[1]; startDay = dates[2];
            endYear = dates[3]; endMonth = dates[4]; endDay = dates[5];
        }

        setDateText("date1", startYear, startMonth, startDay);
        setDateText("date2", endYear, endMonth, endDay);
        setDateTags(startDateInput, endDateInput);

        View keywordLayout = getLayoutInflater().inflate(R.layout.text_input_keyword, null);
        keywordInput = keywordLayout.findViewById(R.id.keyword);
        String[] search = restoredState == null ? null : restoredState.getStringArray("search");
        // Restored tags are applied after setDateTags, so a rotation keeps the last searched
        // filter even if the shown dates were changed without a search.
        if (search != null) {
            startDateInput.setTag(search[0]);
            endDateInput.setTag(search[1]);
            keywordInput.setTag(search[2]);
        }

        addAppBarView(keywordLayout);
        addAppBarView(dateLayout);

        // A date picker open before a rotation comes back without its listener.
        for (String tag : new String[]{"date1", "date2"}) {
            DatePickerDialog open = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(tag);
            if (open != null) open.setOnDateSetListener(this);
        }
        // Loads the first page as soon as the view is built, using the default or restored
        // filters.
        loadHistory();
        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Only the text changes here; the tags, and so the request, take the new date at the next
        // search.
        String tag = view.getTag();
        if ("date1".equals(tag)) {
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
        } else if ("date2".equals(tag)) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
        }

        setDateText(tag, year, monthOfYear, dayOfMonth);
    }
}
