/*
 * Reads Wi-Fi details, local IP, carrier name and connection state through system services
 * obtained from SQGameApplication. Each public method catches exceptions and falls back to "" or
 * false, so callers never need a try block. getIPAddress walks the network interfaces instead of
 * asking WifiManager, so it also covers mobile data.
 */
package com.xz.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.xz.gamesdk.SQGameApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息，取不到时返回""或false
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class NetworkUtils {

    private static WifiInfo getWifiInfo() {
        // Gets WifiManager from the application context.
        WifiManager wm = (WifiManager) SQGameApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) SQGameApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static String getWifiName() {
        try {
            String ssid = getWifiInfo().getSSID();
            // Strips the quotes the platform puts around the name, so "\"MyWifi\"" becomes MyWifi.
            // The platform placeholder "<unknown ssid>" becomes "".
            return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ssid.replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac() {
        try {
            String mac = getWifiInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIpAddressByWifi() {
        try {
            int ip = getWifiInfo().getIpAddress();
            return ip == 0 ? "" : Formatter.formatIpAddress(ip);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机IP
     *
     * @param useIPv4 true取IPv4，false取IPv6
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Returns the first match over up, non-loopback interfaces, in the order the system
            // lists them.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 == isIPv4) {
                        // IPv6 host addresses can carry a scope suffix, so "fe80::1%wlan0" becomes
                        // "fe80::1".
                        return isIPv4 ? address.getHostAddress() : address.getHostAddress().split("%")[0];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when nothing matches or when enumeration throws.
        return "";
    }

    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) SQGameApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean is4G() {
        try {
            NetworkInfo info = getActiveNetworkInfo();
            // True only for the LTE subtype, so Wi-Fi or 3G connections return false.
            return info != null && info.isAvailable() && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isConnected() {
        try {
            NetworkInfo info = getActiveNetworkInfo();
            // A null active network, meaning none, returns false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifiConnected() {
        try {
            NetworkInfo info = getActiveNetworkInfo();
            // Requires TYPE_WIFI, so Ethernet or mobile connections return false even when
            // connected.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
