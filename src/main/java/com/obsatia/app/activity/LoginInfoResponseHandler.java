package com.obsatia.app.activity;

import app.db.AppConfig;
import app.fragment.ActionFragment;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

/**
 * Handles AuthActivity's login_info reply: stores the info list and the registration settings
 * (SMS template and number, default referral code, privacy URL) in AppConfig, then refreshes the
 * Info tab.
 */
class LoginInfoResponseHandler implements JSONObjectRequestListener {
    final AuthActivity activity;

    LoginInfoResponseHandler(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            activity.dismissProgress();
            if (response.getInt("error_code") == 0) {
                AppConfig config = AppConfig.getInstance();
                config.setLoginInfo(response.getJSONArray("result").toString());
                config.setRegisterFormatMsg(response.getString("register_format_msg"));
                config.setRegisterPhone(response.getString("register_phone"));
                config.setKodeReferalDefault(response.getString("kode_referal_default"));
                config.setUrlPrivacy(response.getString("url_privacy"));
                // The Info tab is the third page; before its view exists it reads the list itself.
                ActionFragment infoTab = (ActionFragment) activity.adapter.getItem(2);
                if (infoTab.getView() != null) {
                    infoTab.performAction();
                }
            } else {
                ErrorDialog.show(activity, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, e.getMessage());
        }
    }

    @Override
    public void onError(ANError e) {
        activity.dismissProgress();
        ToastUtils.showToast(activity, e.getErrorDetail());
    }
}
