package com.obsatia.app.activity;

import c.c.d.a_2;
import c.c.g.g_2;

import com.obsatia.app.supporting.ToastUtils;
import com.obsatia.app.ui.ErrorDialog;

import org.json.JSONObject;

class PdamResponseCallback implements g_2 {
    final WilayahPDAMActivity activity;

    PdamResponseCallback(WilayahPDAMActivity activity) {
      this.activity = activity;
    }
    
    @Override
    public void a(a_2 error) {
      try {
        this.activity.dismissProgress();
        ToastUtils.showToast(this.activity.context, error.b());
      } catch (Exception exception) {
        exception.printStackTrace();
        ToastUtils.showToast(this.activity.context, exception.getMessage());
      
      }
    }
    
    @Override
    public void a(JSONObject response) {
      try {
        this.activity.dismissProgress();
        int errorCode = response.getInt("error_code");
        if (errorCode == 0) {
          this.activity.preferences.saveLoginResponse(response.toString());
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
