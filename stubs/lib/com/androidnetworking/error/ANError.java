// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the members the app calls, over OkHttp.
package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking's error (see AndroidNetworking): what went wrong,
 * "connectionError", "responseFromServerError" or "parseError".
 */
public class ANError extends Exception {
    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
