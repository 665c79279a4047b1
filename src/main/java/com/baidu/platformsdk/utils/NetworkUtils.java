/*
 * Checks the active network, and opens HTTP connections with fixed timeouts.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {
    private static final int TIMEOUT_MS = 15000;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // Both limits are 15000 ms, one for connecting and one for each read, so a stalled server
        // ends in a timeout exception rather than a wait without end.
        con.setConnectTimeout(TIMEOUT_MS);
        con.setReadTimeout(TIMEOUT_MS);
        return con;
    }
}
