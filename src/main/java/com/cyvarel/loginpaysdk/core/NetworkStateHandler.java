/*
 * Picks the address that NetworkManager reports as the device's ip, scanning the interfaces in the
 * order the platform lists them.
 */
package com.cyvarel.loginpaysdk.core;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

class NetworkStateHandler {
    /**
     * Sets NetworkManager's ip to the device's first non-loopback IPv4 address, else DEFAULT_ADDRESS.
     */
    static void onNetworkAvailable() {
        String ip = NetworkManager.DEFAULT_ADDRESS;
        try {
            // The label lets the inner loop's break leave both loops at the first match.
            search:
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        ip = address.getHostAddress();
                        break search;
                    }
                }
            }
        } catch (SocketException e) {
            // On failure, ip keeps DEFAULT_ADDRESS and is still stored.
            Log.e(NetworkManager.TAG, "onNetworkAvailable: " + e);
        }
        Log.i(NetworkManager.TAG, "ip: " + ip);
        NetworkManager.setIp(ip);
    }
}
