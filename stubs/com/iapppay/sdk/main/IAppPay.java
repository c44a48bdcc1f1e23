// Stand-in for the iAppPay payment SDK (a billing service, not rebuilt here). Every payment answers
// unpaid, unless a test's own call to answerNextPay has set the next answer.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    public static final int PAY_UNPAID = 2;
    private static int nextCode = PAY_UNPAID;
    private static String nextSign = "";
    private static String nextInfo;

    public static void init(Activity activity, int screenType, String appId) {
    }

    /** Only for a test: the answer of the next payment, once. */
    public static void answerNextPay(int resultCode, String signvalue, String resultInfo) {
        nextCode = resultCode;
        nextSign = signvalue;
        nextInfo = resultInfo;
    }

    public static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
        final int code = nextCode;
        final String sign = nextSign;
        final String info = nextInfo == null ? "未完成支付" : nextInfo;
        answerNextPay(PAY_UNPAID, "", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(code, sign, info);
            }
        });
    }
}
