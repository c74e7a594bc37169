/*
 * Shows the info entries from the dashboard info request in a list. createView sets up the
 * RecyclerView with an InfoAdapter and, when online, shows the loading view and posts the request.
 * InfoListCallback then hides the loading view and fills the adapter.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.ServerUrls;
import app.request.RequestBuilder;
import app.adapter.InfoAdapter;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

public class HelpFragment extends BaseFragment {

    /**
     * Package-private so InfoListCallback can hide the loading view and hand items to the adapter.
     */
    View loadingView;
    InfoAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bantuan, container, false);
        loadingView = view.findViewById(R.id.loading_info);

        RecyclerView infoList = view.findViewById(R.id.rv);
        infoList.setLayoutManager(new LinearLayoutManager(context));

        adapter = new InfoAdapter(context);
        infoList.setAdapter(adapter);
        infoList.setNestedScrollingEnabled(false);
        // Spacing between items is given as 4 dp and converted to pixels for this display.
        infoList.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(4.0F)));

        if (session.isNetworkAvailable()){
            loadingView.setVisibility(View.VISIBLE);

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ServerUrls
                    .getInstance().getDashboardInfoUrl());
            builder.addBodyParameter(new RequestBuilder(context).buildRequestParams("dashboard_info"));
            builder.doNotCacheResponse();

            builder.build().getAsJSONObject(new InfoListCallback(this));
        }
        else{
            // Offline, the list stays empty and the loading view is never shown.
            ToastUtils.showNoInternetToast(context);
        }

        return view;
    }

}
