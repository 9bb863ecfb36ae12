// Stand-in for okhttputils (com.zhy.http.okhttp.builder.PostStringBuilder): POST of a string body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {

    private static final MediaType PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private String content;
    private MediaType mediaType;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        // Null content becomes an empty body here, whereas the library throws
        // IllegalArgumentException for it.
        RequestBody body = RequestBody.create(mediaType != null ? mediaType : PLAIN, content == null ? "" : content);
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
