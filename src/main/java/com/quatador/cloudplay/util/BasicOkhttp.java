/*
 * Issues asynchronous GET requests on one client shared by all instances, and hands each outcome
 * to a callback on the main thread. A failure is logged and then reported through OnFailed. A
 * received response has its body read on the network thread, and that text is passed to onSuccess.
 */
package com.quatador.cloudplay.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quatador.cloudplay.model.HtmlSenderCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET请求，结果在主线程回调
 */
public class BasicOkhttp {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so the callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void excuteConnect(Context context, String url, final HtmlSenderCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TagUtil.TagError(e.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.OnFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, before posting, because string() blocks on I/O and must
                // not run on the main thread.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }
}
