/*
 * Handles SplashActivity's startup configuration reply. On error_code 0 it stores server_url in
 * apiConfig and ecommerce_url in EcommerceConfig. If the splash is still alive, it then opens the
 * start screen and finishes the splash. Other codes show ErrorDialog with its extra flag set,
 * unless the splash is destroyed. Network errors show a toast only while the splash is not
 * destroyed.
 */
package com.obsatia.app.activity;

import android.content.Intent;

import app.core.shared.data.config.EcommerceConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class SplashRequestListener implements JSONObjectRequestListener {
    final SplashActivity.StartupTask task;
    final SplashActivity activity;

    SplashRequestListener(SplashActivity.StartupTask task, SplashActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onError(ANError e) {
        try {
            if(!activity.destroyed) {
                ToastUtils.showToast(activity, e.getErrorDetail());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(activity, ex.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getInt("error_code") == 0) {
                // The URLs are stored before the alive check, so the reply's configuration is kept
                // even when no screen opens.
                activity.apiConfig.setServerUrl(response.getString("server_url"));
                EcommerceConfig.getInstance().setBaseUrl(response.getString("ecommerce_url"));
                // A splash resumed while it waited asks twice; only the first reply opens a screen.
                if (!activity.destroyed && !activity.isFinishing()) {
                    // page_startup "ecommerce", in any case, opens HomeTokoOnlineActivity. Any
                    // other value opens HomeActivity when a token is saved and AuthActivity when
                    // none is. A missing page_startup throws after the URLs are stored.
                    Intent intent = new Intent(activity, response.getString("page_startup").equalsIgnoreCase("ecommerce") ?
                            HomeTokoOnlineActivity.class : (activity.preferences.hasToken() ? HomeActivity.class : AuthActivity.class));
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else if(!activity.destroyed) {
                ErrorDialog.show(activity, response, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, e.getMessage());
        }
    }
}
