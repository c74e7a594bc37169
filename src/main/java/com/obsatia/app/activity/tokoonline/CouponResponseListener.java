/*
 * Handles the server's reply to a voucher check for ShippingActivity. When the reply code is "ok",
 * it stores the coupon value as the screen's discount, shows it, locks the voucher field and
 * recomputes the total. Any other code reports the voucher as invalid. Both callbacks dismiss the
 * progress indicator before doing anything else.
 */
package com.obsatia.app.activity.tokoonline;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

class CouponResponseListener implements JSONObjectRequestListener {
    /**
     * Screen whose fields and views the callbacks read and write directly.
     */
    final ShippingActivity activity;

    CouponResponseListener(ShippingActivity activity) {
        this.activity = activity;
    }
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
    public void onResponse(JSONObject rootObj) {
        try {
            activity.dismissProgress();
            // The code is compared ignoring case, so "OK" and "ok" are both accepted.
            if (rootObj.getString("code").equalsIgnoreCase("ok")) {
                JSONObject data = rootObj.getJSONObject("data");
                activity.discount = data.getDouble("coupon_value");

                activity.tvVoucherDiscount.setText("- Rp " + activity.helper.formatRupiah("" + activity.discount));

                // coupon bisa digunakan, tidak bisa edit voucher lagi
                activity.etVoucher.setEnabled(false);
                // Runs after the discount is stored, so the new total already includes it.
                activity.updateTotal();

                DialogUtils.showMessage(
                        activity.context,
                        "Berhasil",
                        data.getString("coupon_description"));

            } else {
                DialogUtils.showError(activity.context, "Maaf voucher tidak valid");
            }

        } catch (Exception e) {
            // A missing key such as coupon_value ends up here, after the progress has already been
            // dismissed.
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Error: " + e.getMessage());
        }
    }

}
