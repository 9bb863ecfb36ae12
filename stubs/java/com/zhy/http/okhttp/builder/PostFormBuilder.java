// Stand-in for okhttputils (com.zhy.http.okhttp.builder.PostFormBuilder): url-encoded form, multipart once files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private String url;
    // a repeated key keeps one value
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<String[]> fileNames = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        fileNames.add(new String[]{name, filename});
        files.add(file);
        return this;
    }

    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = b.build();
        } else {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                String[] n = fileNames.get(i);
                String type = URLConnection.guessContentTypeFromName(n[1]);
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                // Files go up without progress reports: nothing here calls inProgress, while the
                // library wraps the body to count the bytes sent and report them.
                b.addFormDataPart(n[0], n[1], RequestBody.create(mediaType, files.get(i)));
            }
            body = b.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}
