// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the members the app calls, over OkHttp.
package com.androidnetworking.interceptors;

/**
 * Stand-in for Fast Android Networking's logging interceptor (see AndroidNetworking): only its
 * Level, which AndroidNetworking.enableLogging hands on to OkHttp's logging interceptor.
 */
public class HttpLoggingInterceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }
}
