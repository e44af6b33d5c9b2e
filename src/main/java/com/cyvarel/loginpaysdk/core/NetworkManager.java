/*
 * Holds a process-wide IP string and relays connectivity events. registerNetworkCallback hooks a
 * default-network callback and a network-active listener into the system ConnectivityManager. Both
 * forward availability to NetworkStateHandler.onNetworkAvailable, while a lost network is only
 * logged. The IP value is a shared static that starts as DEFAULT_ADDRESS and changes only through
 * setIp.
 */
package com.cyvarel.loginpaysdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

public class NetworkManager {
    public static final String DEFAULT_ADDRESS = "0.0.0.0";
    public static final String TAG = "NetWorkManager";
    /**
     * Shared across all callers with no synchronization; getIp returns DEFAULT_ADDRESS until setIp
     * is first called.
     */
    private static String ip = DEFAULT_ADDRESS;

    private static class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            Log.i(NetworkManager.TAG, "onAvailable");
            // Fires when a default network becomes usable, including on first registration if one
            // already exists.
            NetworkStateHandler.onNetworkAvailable();
        }

        @Override
        public void onLost(Network network) {
            Log.w(NetworkManager.TAG, "onLost");
        }
    }

    private static class NetworkActiveListener implements ConnectivityManager.OnNetworkActiveListener {
        @Override
        public void onNetworkActive() {
            Log.i(NetworkManager.TAG, "onNetworkActive");
            // Reaches the same handler as onAvailable, so a single connection may trigger it more
            // than once.
            NetworkStateHandler.onNetworkAvailable();
        }
    }

    public static String getIp() {
        return ip;
    }

    /**
     * Each call registers one more callback and active listener instance.
     */
    public static void registerNetworkCallback(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.registerDefaultNetworkCallback(new DefaultNetworkCallback());
        connectivityManager.addDefaultNetworkActiveListener(new NetworkActiveListener());
    }

    public static void setIp(String ip) {
        // Any value is accepted as-is, including null, which getIp would then return.
        NetworkManager.ip = ip;
    }
}
