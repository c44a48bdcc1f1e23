/*
 * Small helpers: date formatting, labels for payment type codes, the device's IPv4 address, the
 * date n years ahead, and a connectivity check. formatDate gives fixed-width, zero-padded strings,
 * which is what lets MainActivity compare expiry dates as plain strings.
 */
package com.quatador.cloudplay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class Utility {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long time) {
        // A new formatter is made on each call, so no instance is shared across threads; the
        // default time zone applies.
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date(time));
    }

    /**
     * 支付方式：爱贝返回的paytype转为文字
     */
    public static String getPayType(int paytype) {
        switch (paytype) {
            case 401:
                return "支付宝";
            case 403:
                return "微信支付";
            // Unknown codes come back as their digits, for example 402 gives "402".
            default:
                return String.valueOf(paytype);
        }
    }

    /**
     * 本机IPv4地址，没有时为""
     */
    public static String getIPAddress(Context context) {
        try {
            // Takes the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
            // passed over.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // Errors while enumerating interfaces are logged and fall through to "".
            TagUtil.TagError(e.toString());
        }
        return "";
    }

    /**
     * n年后的今天，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getLastDate(int n) {
        Calendar calendar = Calendar.getInstance();
        // A negative n goes back in time; starting on 29 February with n = 1 lands on 28 February.
        calendar.add(Calendar.YEAR, n);
        return formatDate(calendar.getTimeInMillis());
    }

    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not connected yet.
        return info != null && info.isConnected();
    }
}
