/*
 * Holds the settings for SocketClient: context, host, port, read-buffer size and timeout.
 * Instances are made only through Builder, which starts from defaults (port 9123, buffer 10 * 1024
 * = 10240 bytes, timeout 10000). Its chainable setters override single values, and build() copies
 * them into a new SocketConfig.
 */
package com.norrator.ebabydemo.longScoket;

import android.content.Context;

public class SocketConfig {
    private Context context;

    private String url;
    private int    port;
    private int    bufferSize;
    private long   timeout;

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public int getPort() {
        return port;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public static class Builder {
        private Context     context;
        private String url    = "http://test-api.example/v11/parent/live/getSerialUrl";
        private int port          = 9123;
        /**
         * 10 * 1024 = 10240 bytes, used as the read-buffer size.
         */
        private int bufferSize    = 10 * 1024;
        private long   timeout   = 10000;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        /**
         * Takes an int, which is widened to the long timeout field.
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Copies every field, so later changes to the builder do not touch configs it has already
         * built.
         */
        private void applyTo(SocketConfig config) {
            config.context = this.context;
            config.url = this.url;
            config.port = this.port;
            config.timeout = this.timeout;
            config.bufferSize = this.bufferSize;
        }

        public SocketConfig build() {
            SocketConfig config = new SocketConfig();
            applyTo(config);
            return config;
        }
    }
}
