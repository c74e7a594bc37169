/*
 * Lists the login information messages stored as a JSON array in AppConfig.getLoginInfo(), one
 * InfoItem per element, in a vertical list. createView sets up the adapter and then calls
 * performAction, which clears the list and rebuilds it from the current stored value. A blank or
 * empty value leaves the list empty.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InfoAdapter;

import app.db.AppConfig;
import app.model.InfoItem;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.SpaceItemDecoration;

import id.tigerengine.keyshapulsa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends ActionFragment {

    private InfoAdapter notificationAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_only, container, false);
        // The inflated layout's root is the RecyclerView itself, so no lookup is needed.
        RecyclerView rv = (RecyclerView) view;
        rv.setLayoutManager(new LinearLayoutManager(context));
        notificationAdapter = new InfoAdapter(context);
        rv.setAdapter(notificationAdapter);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new SpaceItemDecoration(helper.dpToPx(8)));

        // The adapter must exist before this call, since performAction fills it.
        performAction();

        return view;
    }

    @Override
    public void performAction() {
        try {
            notificationAdapter.clear();
            // Blank text is skipped before parsing. Text that is not a JSON array throws
            // JSONException, which is shown as a toast.
            if (AppConfig.getInstance().getLoginInfo().trim().length() > 0) {
                JSONArray jsonArray = new JSONArray(AppConfig.getInstance().getLoginInfo());
                if (jsonArray.length() > 0) {
                    ArrayList<InfoItem> data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every element needs "id", "title", "text" and "date"; one missing key
                        // aborts the loop before setItems, so the whole list stays empty.
                        data.add(new InfoItem(jsonObject.getString("id"), jsonObject.getString("title"),
                                jsonObject.getString("text"), jsonObject.getString("date")));
                    }
                    notificationAdapter.setItems(data);
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            ToastUtils.showToast(context, exception.getMessage());
        }
    }
}
