package com.obsatia.app.activity.tokoonline;

import c.c.d.a_2;
import c.c.g.g_2;

import com.obsatia.app.supporting.DialogUtils;
import com.obsatia.app.supporting.ToastUtils;

import org.json.JSONObject;

/**
 * Handles the coupon check result by writing straight into ShippingActivity's fields.
 */
class CouponResponseListener implements g_2 {
    final ShippingActivity activity;

    CouponResponseListener(ShippingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(a_2 apiError) {
        try {
            // Progress is dismissed before anything else so it closes even if the toast fails.
            activity.dismissProgress();
            ToastUtils.showToast(activity.context, apiError.a());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(JSONObject rootObj) {
        try {
            activity.dismissProgress();
            if (rootObj.getString("code").equalsIgnoreCase("ok")) {
                JSONObject objRoot = rootObj.getJSONObject("data");
                // Stored on the activity before updateTotal() is called below.
                activity.discount = objRoot.getDouble("coupon_value");

                activity.tvVoucherDiscount.setText("- Rp " + activity.helper.formatNumber("" + activity.discount));

                // coupon bisa digunakan, tidak bisa edit voucher lagi
                activity.etVoucher.setEnabled(false);
                activity.updateTotal();

                DialogUtils.showDialog(
                        activity.context,
                        "Berhasil",
                        objRoot.getString("coupon_description"));

            } else {
                // An invalid coupon leaves the discount and the voucher field unchanged.
                DialogUtils.showDialog(activity.context, "Maaf voucher tidak valid");
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity.context, "Error: " + e.getMessage());
        }
    }

}
