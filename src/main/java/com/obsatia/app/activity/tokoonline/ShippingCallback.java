/*
 * Handles the checkout order reply for ShippingActivity. When code is "ok", ignoring case, the
 * local cart is emptied, the order detail screen opens with the raw response, and the shipping
 * screen closes. Any other code shows an info dialog. Both callbacks dismiss progress first.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import app.db.DatabaseHelper;
import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

class ShippingCallback implements JSONObjectRequestListener {
    final ShippingActivity activity;

    ShippingCallback(ShippingActivity _activity) {
        activity = _activity;
    }

    /**
     * Progress is dismissed and apiError.getMessage() is toasted. An exception here is only logged.
     */
    @Override
    public void onError(ANError apiError) {
        try {
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, apiError.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.dismissProgress();
            // A missing "code" key throws and ends in the "Error:" toast below, with the cart
            // kept.
            if (response.getString("code").equalsIgnoreCase("ok")) {
                // clear cart
                DatabaseHelper.getInstance().clearCart();
                activity.startActivity(new Intent(activity.context, DetailTransaksiTokoOnlineActivity.class)
                        .putExtra("sukses_checkout", true)
                        .putExtra("judul", "Pemesanan Berhasil")
                        .putExtra("data_raw", response.toString()));
                // Finishing removes the shipping screen, so going back from the detail screen does
                // not return to it.
                activity.finish();
            } else {
                DialogUtils.showInfo(activity.context, "Gagal memproses pesanan, silakan coba lagi");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Error: " + e.getMessage());
        }
    }
}
