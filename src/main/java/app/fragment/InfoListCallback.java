/*
 * Handles the dashboard info reply for HelpFragment. Every reply first hides the loading view. On
 * error_code 0 it turns the "result" array into InfoItem objects and hands them to the adapter in
 * one call. Any other code is shown in ErrorDialog.
 */
package app.fragment;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.model.InfoItem;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class InfoListCallback implements JSONObjectRequestListener {

    final HelpFragment fragment;

    InfoListCallback(HelpFragment helpFragment) {
        fragment = helpFragment;
    }

    @Override
    public void onError(ANError apiError) {
        // Only the loading indicator is hidden here. A toast appears only if hiding the indicator
        // itself throws.
        try{
            fragment.loadingView.setVisibility(View.GONE);
        }
        catch (Exception ex){
            ex.printStackTrace();
            ToastUtils.showToast(fragment.context, ex.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject jsonobject) {
        try {
            fragment.loadingView.setVisibility(View.GONE);

            // getInt throws if error_code is missing or not a number, and the catch below then
            // toasts the exception message.
            int errorCode = jsonobject.getInt("error_code");
            if (errorCode == 0){
                JSONArray resultArray = jsonobject.optJSONArray("result");
                // A missing or empty result array leaves the adapter's current items unchanged.
                if (resultArray != null && resultArray.length() > 0){
                    ArrayList<InfoItem> infoItems = new ArrayList<>();
                    for (int i = 0; i < resultArray.length(); i++){
                       // getString throws on any missing field. Because setItems comes after the
                       // loop, a single bad entry means no items are shown at all.
                       JSONObject object = resultArray.getJSONObject(i);
                        infoItems.add(new InfoItem(
                                object.getString("id"),
                                object.getString("title"),
                                object.getString("text"),
                                object.getString("date")
                        ));
                    }
                    fragment.adapter.setItems(infoItems);
                }
            }
            else{
                // Any non-zero code passes the whole reply to ErrorDialog.
                ErrorDialog.show(fragment.context, jsonobject);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            ToastUtils.showToast(fragment.context, ex.getMessage());
        }
    }
}
