// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the members the app calls, over OkHttp.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Stand-in for Fast Android Networking (see AndroidNetworking): a JSON reply or an error, on the main thread. */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
