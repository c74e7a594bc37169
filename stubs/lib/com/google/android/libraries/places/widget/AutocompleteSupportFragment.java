// Stand-in for the Google Places SDK's AutocompleteSupportFragment (place search widget): the
// Places service can't be had here. A text field and a "Cari" button send the query to a text
// search answering like Google's Places Text Search (GET ?query=&language=id&key= -> {status,
// results[{name, formatted_address, geometry.location{lat,lng}}]}); its URL is the JVM system
// property obsatia.places_url (default Google's). The places found are listed as buttons; a tap
// hands the place to the PlaceSelectionListener, a failed search hands it a Status.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AutocompleteSupportFragment extends Fragment {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlaceSelectionListener listener;
    private EditText queryView;
    private LinearLayout resultsView;

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getContext());
        queryView = new EditText(getContext());
        queryView.setHint("Cari lokasi");
        bar.addView(queryView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button search = new Button(getContext());
        search.setText("Cari");
        search.setOnClickListener(v -> search(queryView.getText().toString().trim()));
        bar.addView(search);
        root.addView(bar);
        resultsView = new LinearLayout(getContext());
        resultsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(resultsView);
        return root;
    }

    /**
     * This stub searches only when Cari is pressed and lists whole text-search results, while the
     * SDK widget suggests places as the user types.
     */
    private void search(String query) {
        if (query.isEmpty()) return;
        HttpUrl url = HttpUrl.get(System.getProperty("obsatia.places_url", "https://maps.googleapis.com/maps/api/place/textsearch/json"))
                .newBuilder().addQueryParameter("query", query).addQueryParameter("language", "id")
                .addQueryParameter("key", String.valueOf(Places.getApiKey())).build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> fail(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                main.post(() -> show(body));
            }
        });
    }

    private void show(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            String status = reply.getString("status");
            if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                fail(status);
                return;
            }
            resultsView.removeAllViews();
            JSONArray results = reply.optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                Place place = new Place(result.getString("name"), new LatLng(location.getDouble("lat"), location.getDouble("lng")));
                Button row = new Button(getContext());
                row.setText(place.getName() + "\n" + result.optString("formatted_address"));
                row.setOnClickListener(v -> {
                    resultsView.removeAllViews();
                    queryView.setText(place.getName());
                    if (listener != null) listener.onPlaceSelected(place);
                });
                resultsView.addView(row);
            }
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void fail(String message) {
        if (listener != null && isAdded()) listener.onError(new Status(CommonStatusCodes.ERROR, message));
    }
}
