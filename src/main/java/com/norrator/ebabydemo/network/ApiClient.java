/*
 * Static helpers that send HTTP requests to the parent-portal API through OkHttpUtils. POST
 * methods send a JSON string body and GET methods send a map of query parameters. Most methods log
 * the payload and then call isNetworkAvailable; when that fails they call
 * listener.onRequestFinished, show a toast and send nothing. Otherwise a relative path is appended
 * to a fixed base (the v11, v2 or v3 parent path, or the API root), or a full URL is used as
 * given. The response goes to a ResponseStringCallback built from the activity, the listener and
 * sometimes an isLogged flag, and the class keeps no state between calls.
 */
package com.norrator.ebabydemo.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.norrator.ebabydemo.callback.RequestErrorListener;
import com.norrator.ebabydemo.callback.ResponseStringCallback;
import com.norrator.ebabydemo.utils.JsonUtils;
import com.norrator.ebabydemo.utils.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.MediaType;

/**
 * 网络请求工具：向服务端发送JSON的POST请求和带参数的GET请求
 */

public class ApiClient {

    /**
     * Sends jsonInputString as a POST body to the v11 parent base plus url. The base already ends
     * in a slash, so url is a relative path with no leading slash: url "login" becomes the base
     * followed by "login". The body is logged before the network check, so it is logged even when
     * nothing is sent.
     */
    public static void postJson(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener) {
        Logger.logError("请求参数" + jsonInputString);
        // When offline, onRequestFinished is called before the toast and the method returns, so
        // the listener learns the request is over even though execute never runs. Toast.makeText
        // throws on a thread without a Looper, so call this from the UI thread.
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v11/parent/";
        // The Content-Type is set to JSON in UTF-8. execute queues the call, and the result
        // arrives later through ResponseStringCallback rather than as a return value.
        OkHttpUtils.postString()
                .url(baseUrl + url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * Same flow as postJson, except that it does not log the body. Instead it logs the full URL
     * under an info tag and passes isLogged to ResponseStringCallback's three-argument
     * constructor.
     */
    public static void postJsonLogged(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener, boolean isLogged) {
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v11/parent/";
        Log.i("返回1234", baseUrl + url);
        OkHttpUtils.postString()
                .url(baseUrl + url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener, isLogged));
    }

    /**
     * Sends with no network check, no toast and no Activity, and the callback receives only the
     * listener, so this can run where no Activity exists. When offline, any failure surfaces only
     * through the callback, and nothing is logged here.
     */
    public static void postJsonNoContext(String url, String jsonInputString, final RequestErrorListener listener) {
        String baseUrl = "https://api.parent-portal.example/v11/parent/";
        OkHttpUtils.postString()
                .url(baseUrl + url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(listener));
    }

    /**
     * Posts to url exactly as given, with no base prefix and no network check, so url must be a
     * complete address including the scheme.
     */
    public static void postJsonUrlUnchecked(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener) {
        Logger.logError("请求参数" + jsonInputString);
        OkHttpUtils.postString()
                .url(url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * GET against the v11 parent base, with the map's entries added to the request as query
     * parameters. The map passes through JsonUtils.toJson2 and is logged before the network check.
     * With url "info" and one key-value pair, the request goes to the base plus "info" with that
     * pair in the query.
     */
    public static void getParent(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener) {
        Logger.logError(JsonUtils.toJson2(map));
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v11/parent/";
        OkHttpUtils
                .get()
                .url(baseUrl + url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * Like getParentV2, but it skips the network check. When offline, no toast appears and
     * onRequestFinished is not called from this method.
     */
    public static void getParentV2Unchecked(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener) {
        Logger.logError(JsonUtils.toJson2(map));
        String baseUrl = "https://api.parent-portal.example/v2/parent/";
        OkHttpUtils
                .get()
                .url(baseUrl + url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * GET against the v2 parent base, with the same logging and offline handling as getParent.
     */
    public static void getParentV2(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener) {
        Logger.logError(JsonUtils.toJson2(map));
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v2/parent/";
        OkHttpUtils
                .get()
                .url(baseUrl + url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * Behaves the same as getParentV2 and getParentV2Alt: same v2 base, same network check, same
     * two-argument callback.
     */
    public static void getParentV2Checked(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener) {
        Logger.logError(JsonUtils.toJson2(map));
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v2/parent/";
        OkHttpUtils
                .get()
                .url(baseUrl + url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * GET against the v11 base that forwards isLogged to ResponseStringCallback, whereas getParent
     * uses the two-argument constructor.
     */
    public static void getParentLogged(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener, boolean isLogged) {
        Logger.logError(JsonUtils.toJson2(map));
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v11/parent/";
        OkHttpUtils
                .get()
                .url(baseUrl + url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener, isLogged));
    }

    /**
     * Posts to a full url as given, after the network check, and always passes false as the
     * callback's third argument.
     */
    public static void postJsonUrl(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener) {
        Logger.logError("请求参数" + jsonInputString);
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils.postString()
                .url(url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener, false));
    }

    /**
     * Posts under the API root rather than a versioned parent path, so url supplies the whole path
     * after the root. There is no network check, so offline failures reach only the callback.
     */
    public static void postJsonBase(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener) {
        Logger.logError("请求参数" + jsonInputString);
        String baseUrl = "https://api.parent-portal.example/";
        OkHttpUtils.postString()
                .url(baseUrl + url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * 检查当前网络是否可用
     *
     * @return 有已连接的活动网络时返回true
     */
    public static boolean isNetworkAvailable(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The context must be non-null because getSystemService is called on it. A null
        // ConnectivityManager counts as no network.
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns true only when there is an active network that reports both isConnected and
            // state CONNECTED. getActiveNetworkInfo returns null when there is no default network,
            // and that case falls through to false.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * POST to the v2 parent base; otherwise the same flow as postJson.
     */
    public static void postJsonV2(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener) {
        Logger.logError("请求参数" + jsonInputString);
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v2/parent/";
        OkHttpUtils.postString()
                .url(baseUrl + url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * Same v2 GET flow as getParentV2.
     */
    public static void getParentV2Alt(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener) {
        Logger.logError(JsonUtils.toJson2(map));
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v2/parent/";
        OkHttpUtils
                .get()
                .url(baseUrl + url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * GET to url as given, with no base prefix, after the usual map logging and network check. url
     * must therefore be a complete address.
     */
    public static void getUrlLogged(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener, boolean isLogged) {
        Logger.logError(JsonUtils.toJson2(map));
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        OkHttpUtils
                .get()
                .url(url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * POST to the v3 parent base, with the same logging and offline handling as postJson.
     */
    public static void postJsonV3(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener) {
        Logger.logError("请求参数" + jsonInputString);
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v3/parent/";
        OkHttpUtils.postString()
                .url(baseUrl + url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * GET to the v3 parent base, with the same flow as getParent.
     */
    public static void getParentV3(String url, Map<String, String> map, final Activity activity, final RequestErrorListener listener) {
        Logger.logError(JsonUtils.toJson2(map));
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v3/parent/";
        OkHttpUtils
                .get()
                .url(baseUrl + url)
                .params(map)
                .build()
                .execute(new ResponseStringCallback(activity, listener));
    }

    /**
     * POST to the v3 parent base that also forwards isLogged to the callback. Unlike
     * postJsonLogged, it logs the body and not the URL.
     */
    public static void postJsonV3Logged(String url, String jsonInputString, final Activity activity, final RequestErrorListener listener, boolean isLogged) {
        Logger.logError("请求参数" + jsonInputString);
        if (!isNetworkAvailable(activity)) {
            listener.onRequestFinished();
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        String baseUrl = "https://api.parent-portal.example/v3/parent/";
        OkHttpUtils.postString()
                .url(baseUrl + url)
                .content(jsonInputString)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseStringCallback(activity, listener, isLogged));
    }
}
