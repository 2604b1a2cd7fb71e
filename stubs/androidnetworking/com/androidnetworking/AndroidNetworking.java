/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves here.
 * A small working replacement with only the members this app calls: requests really go out over
 * HttpURLConnection off the main thread, and listeners are called on the main looper.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** Nothing to set up: each request opens its own connection. */
    public static void initialize(Context context) {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url, "GET");
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
