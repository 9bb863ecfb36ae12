/*
 * Process-wide setup at application start. It stores the app context in a static field,
 * precomputes cell widths from the screen width, installs an OkHttpClient into OkHttpUtils, and
 * starts the message handler. The client uses PreferIpv4Dns for name lookup, rewrites request
 * hosts through ApiHostInterceptor, and times out connect and read after 10 seconds.
 */
package com.norrator.ebabydemo.base;

import android.app.Application;
import android.content.Context;

import com.norrator.ebabydemo.utils.PreferIpv4Dns;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用入口：全局上下文、下载标记、图片格子宽度、网络客户端
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate and read elsewhere as BaseApplication.appContext.
     */
    public static Context appContext;
    /**
     * 安装包正在下载
     */
    public static boolean apkDownloading;
    /**
     * Each width subtracts a margin, then splits with integer division. On a 1080-pixel screen
     * halfCellWidth200 is (1080-200)/2 = 440 and thirdCellWidth50 is (1080-50)/3 = 343.
     */
    public static int halfCellWidth200;
    public static int thirdCellWidth200;
    public static int halfCellWidth50;
    public static int thirdCellWidth50;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        halfCellWidth200 = (screenWidth - 200) / 2;
        thirdCellWidth200 = (screenWidth - 200) / 3;
        halfCellWidth50 = (screenWidth - 50) / 2;
        thirdCellWidth50 = (screenWidth - 50) / 3;
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new PreferIpv4Dns())
                .addInterceptor(new ApiHostInterceptor())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(client);
        // 即时通讯消息通知
        com.norrator.ebabydemo.rongyun.RongMessageHandler.init(this);
    }

    /**
     * 设置了 api.host（如 http://127.0.0.1:8080）时，把每个请求的协议、主机和端口换成它；未设置时不改动
     */
    static class ApiHostInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request, so a property set at runtime applies from the next request
            // on.
            String apiHost = System.getProperty("api.host");
            // An unparsable value makes parse return null, which is handled the same as an unset
            // property.
            HttpUrl host = apiHost == null ? null : HttpUrl.parse(apiHost);
            if (host == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
