// Stand-in for the iAppPay payment SDK (a billing service, not rebuilt here). Every payment answers unpaid.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    public static final int PAY_UNPAID = 2;

    public static void init(Activity activity, int screenType, String appId) {
    }

    public static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(PAY_UNPAID, "", "未完成支付");
            }
        });
    }
}
