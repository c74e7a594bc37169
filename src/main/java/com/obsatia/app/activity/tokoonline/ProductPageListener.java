package com.obsatia.app.activity.tokoonline;

import c.c.d.a_2;
import c.c.g.g_2;

import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

/**
 * Appends each successful page of results to allItems. Nothing here clears the list, so every
 * response grows it.
 */
class ProductPageListener implements g_2 {
    final SearchableListActivity listActivity;

    ProductPageListener(SearchableListActivity listActivity) {
        this.listActivity = listActivity;
    }
    @Override
    public void a(a_2 error) {
        try {
            listActivity.dismissProgress();
            ToastUtils.showToast(listActivity.context, error.b());

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(listActivity.context, e.getMessage());
        }
    }

    @Override
    public void a(JSONObject response) {
        try {
            listActivity.dismissProgress();

            if (response.getString("code").equalsIgnoreCase("ok")) {
                listActivity.allItems.addAll(listActivity.parseResults(response));
                // The adapter always receives the whole accumulated list, not just the new page.
                listActivity.adapter.setItems(listActivity.allItems);

            }
            else {
                // A non-ok code leaves the current items untouched and names the screen in the
                // message.
                ToastUtils.showToast(listActivity.context,
                        "Gagal mengambil data " + listActivity.getScreenTitle());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(listActivity.context, e.getMessage());
        }
    }
}
