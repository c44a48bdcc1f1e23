// Stand-in for the Baidu mobads SDK: a splash placeholder in the container, presented at once and
// dismissed after five seconds; with no container it fails.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Activity activity, ViewGroup container, final SplashAdListener listener, String placeId,
                    boolean canClick) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (container == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no container");
                }
            });
            return;
        }
        container.addView(new AdView(activity, placeId), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        }, 5000);
    }
}
