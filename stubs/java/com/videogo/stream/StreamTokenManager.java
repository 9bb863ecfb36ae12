// Stand-in for the cloud-camera SDK token manager (com.videogo.stream.StreamTokenManager): counts refreshes.
package com.videogo.stream;

import com.videogo.exception.BaseException;

public class StreamTokenManager {
    private static StreamTokenManager instance;
    public int refreshCount;

    public static synchronized StreamTokenManager getInstance() {
        if (instance == null) {
            instance = new StreamTokenManager();
        }
        return instance;
    }

    public synchronized void refreshTokenInEZStreamClient() throws BaseException {
        refreshCount++;
    }
}
