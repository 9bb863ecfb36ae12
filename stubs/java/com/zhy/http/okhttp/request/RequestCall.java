// Stand-in for okhttputils (com.zhy.http.okhttp.request.RequestCall): runs one request asynchronously.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Sends the request; onBefore runs at once on the caller's thread, the body is parsed on
     * okhttp's thread, onResponse/onError and onAfter run on the main thread.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback callback) {
        final Callback cb = callback;
        // Always 0 here; the library passes the id set on the request builder.
        final int id = 0;
        final Executor delivery = OkHttpUtils.getInstance().getDelivery();
        // A null callback fails here, where the library falls back to a default callback.
        cb.onBefore(request, id);
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFail(delivery, cb, c, e, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendFail(delivery, cb, c, new IOException("Canceled!"), id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFail(delivery, cb, c, new IOException("request failed, response's code is : " + response.code()), id);
                        return;
                    }
                    final Object o = cb.parseNetworkResponse(response, id);
                    delivery.execute(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(o, id);
                            cb.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(delivery, cb, c, e, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendFail(Executor delivery, final Callback cb, final Call call, final Exception e, final int id) {
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                cb.onError(call, e, id);
                cb.onAfter(id);
            }
        });
    }
}
