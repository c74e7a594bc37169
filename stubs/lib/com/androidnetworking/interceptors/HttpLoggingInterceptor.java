package com.androidnetworking.interceptors;

/**
 * Stand-in for Fast Android Networking's logging interceptor (see AndroidNetworking): only its
 * Level, which AndroidNetworking.enableLogging hands on to OkHttp's logging interceptor.
 */
public class HttpLoggingInterceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }
}
