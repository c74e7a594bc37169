/*
 * Receives the JSON reply to a PDAM region list request on behalf of WilayahPDAMActivity. Both the
 * error and response paths first dismiss the progress display. On error_code 0 the raw response is
 * stored in preferences and then passed to loadPdamList; any other code is shown through
 * ErrorDialog. A network error shows its error detail in a toast.
 */
package com.obsatia.app.activity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class PdamResponseCallback implements JSONObjectRequestListener {
    final WilayahPDAMActivity activity;

    PdamResponseCallback(WilayahPDAMActivity activity) {
      this.activity = activity;
    }
    
    @Override
    public void onError(ANError error) {
      try {
        this.activity.dismissProgress();
        ToastUtils.showToast(this.activity.context, error.getErrorDetail());
      } catch (Exception exception) {
        exception.printStackTrace();
        ToastUtils.showToast(this.activity.context, exception.getMessage());
      
      }
    }
    
    @Override
    public void onResponse(JSONObject response) {
      try {
        this.activity.dismissProgress();
        // getInt throws when error_code is missing, and the catch below turns that into a toast
        // with the exception message.
        if (response.getInt("error_code") == 0) {
          // The response is cached before it is rendered, so it stays stored even if loadPdamList
          // throws.
          this.activity.preferences.setResponseListWilayahPdam(response.toString());
          this.activity.loadPdamList(response);
        } else {
          ErrorDialog.show(this.activity.context, response);
        } 
      } catch (Exception exception) {
        exception.printStackTrace();
        ToastUtils.showToast(this.activity.context, exception.getMessage());
      } 
    }
  }
