// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the members the app calls, over OkHttp.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.InternalNetworking;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for Fast Android Networking's request (see AndroidNetworking): a form or JSON POST, or
 * a GET with query fields, sent through the OkHttp client; the JSON reply or the error is
 * delivered on the main thread.
 */
public class ANRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        InternalNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onError(new ANError("connectionError", e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body().string();
                    // The body and status code of a non-2xx reply are dropped in this stub; the
                    // library's ANError keeps both, read with getErrorCode and getErrorBody.
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    JSONObject json = new JSONObject(body);
                    MAIN.post(() -> listener.onResponse(json));
                } catch (IOException e) {
                    MAIN.post(() -> listener.onError(new ANError("responseFromServerError", e)));
                } catch (JSONException e) {
                    MAIN.post(() -> listener.onError(new ANError("parseError", e)));
                }
            }
        });
    }

    public static class PostRequestBuilder {
        private final Request.Builder request;
        private final FormBody.Builder form = new FormBody.Builder();
        private JSONObject json;

        public PostRequestBuilder(String url) {
            request = new Request.Builder().url(url);
        }

        /** A null value is sent as its text, "null", the way the app joins it into its hashes. */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, String.valueOf(value));
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            // as the library does, a null map adds nothing
            if (parameters != null) for (Map.Entry<String, String> entry : parameters.entrySet()) addBodyParameter(entry.getKey(), entry.getValue());
            return this;
        }

        /** The request then carries this JSON body instead of the form fields. */
        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            json = body;
            return this;
        }

        public PostRequestBuilder doNotCacheResponse() {
            request.cacheControl(CacheControl.FORCE_NETWORK);
            return this;
        }

        public ANRequest build() {
            RequestBody body = json != null
                    ? RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"))
                    : form.build();
            return new ANRequest(request.post(body).build());
        }
    }

    public static class GetRequestBuilder {
        private final Request.Builder request = new Request.Builder();
        private final HttpUrl.Builder url;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public GetRequestBuilder doNotCacheResponse() {
            request.cacheControl(CacheControl.FORCE_NETWORK);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.url(url.build()).get().build());
        }
    }
}
