/*
 * Saves an HTTP response body to saveDir/fileName and reports download progress as it goes.
 * parseNetworkResponse hands off to parseFile and then writeResponseToFile, whose File becomes the
 * parsed result; subclasses supply the remaining Callback methods.
 */
package com.norrator.ebabydemo.callback;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Function：文件下载
 */
public abstract class FileDownloadCallback extends Callback {

    /**
     * 保存的文件路径
     */
    private String saveDir;

    /**
     * 保存的文件名（带类型后绽，如.mp4）
     */
    private String fileName;

    //返回解析得到的文件
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseFile(response, id);
    }

    /**
     * Callback构造方法
     *
     * @param saveDir  保存的文件路径
     * @param fileName 保存的文件名（带类型后绽，如.mp4）
     */
    public FileDownloadCallback(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    /**
     * 获得解析的到文件
     */
    public File parseFile(Response response, int id) throws Exception {
        return writeResponseToFile(response, id);
    }

    /**
     * 将响应写入本地文件
     */
    public File writeResponseToFile(Response response, int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        try {
            is = response.body().byteStream();
            // Total bytes from the body's length, the divisor for each progress fraction.
            final long total = response.body().contentLength();
            long sum = 0;
            File dir = new File(saveDir);
            if (!dir.exists()) {
                // Creates any missing parent folders; an existing file of the same name is
                // overwritten by the stream below.
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            // Reads up to 2048 bytes per pass and posts progress after each write; for example,
            // 4096 of 8192 bytes gives 0.5.
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // A final copy of the running sum for the Runnable, which cannot capture the
                // changing sum.
                final long fileSize = sum;
                // Progress is reported through the OkHttpUtils delivery executor rather than on
                // the loop's own thread.
                OkHttpUtils.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        //更新进度条，供调用者使用
                        float progress = fileSize * 1.0F / total;
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        } finally {
            // Close failures are swallowed so they do not replace the returned file or the
            // exception from the copy.
            try {
                response.body().close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

            }
        }
        return file;
    }
}
