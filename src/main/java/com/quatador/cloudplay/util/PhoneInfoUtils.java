/*
 * Builds a one-line description of the carrier, SIM operator and network type from the telephony
 * service, which the constructor looks up once.
 */
package com.quatador.cloudplay.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfoUtils {
    private final TelephonyManager telephonyManager;

    public PhoneInfoUtils(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 运营商和网络类型，系统拒绝的部分略去
     */
    public String getPhoneInfo() {
        StringBuilder sb = new StringBuilder();
        // Parts appended before a SecurityException are kept, so the result can be partial, for
        // example carrier and SIM names without the network part.
        try {
            sb.append("运营商:").append(telephonyManager.getNetworkOperatorName());
            sb.append(" SIM:").append(telephonyManager.getSimOperatorName());
            // getNetworkType gives an int constant, which is printed as a number.
            sb.append(" 网络:").append(telephonyManager.getNetworkType());
        } catch (SecurityException e) {
            TagUtil.TagError(e.toString());
        }
        return sb.toString();
    }
}
