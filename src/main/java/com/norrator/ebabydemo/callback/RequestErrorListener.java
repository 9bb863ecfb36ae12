/*
 * Receives a request's outcome: the response string, an error with its call and id, or completion.
 */
package com.norrator.ebabydemo.callback;

import okhttp3.Call;

/**
 *类描述：请求结果回调
 */
public interface RequestErrorListener {

    void onResponseSuccess(String response);

    void onRequestError(Call call, Exception e, int id);

    void onRequestFinished();


}
