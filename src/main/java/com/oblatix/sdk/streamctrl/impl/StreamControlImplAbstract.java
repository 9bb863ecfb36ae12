/*
 * Base class for stream controllers bound to one device and channel. Each instance owns a
 * HandlerThread, and stream work is posted to it through commitTaskWithCheckThreadStatus, which
 * drops tasks once the thread has stopped. init prepares parameters and a token. Subclasses then
 * create the native client with createStreamClient and register mStreamCallback on it. From that
 * callback, data resets the retry count and refreshes the StreamMonitor. Message type 0 arms the
 * timeout monitor and types 7 and 8 refresh the token. Other types may trigger up to two retries
 * for PREVIEW; otherwise they are mapped through ErrorLayer and sent to the message callback.
 */
package com.oblatix.sdk.streamctrl.impl;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.ez.stream.InitParam;
import com.oblatix.sdk.streamctrl.EscDataCallback;
import com.oblatix.sdk.streamctrl.EscMessageCallback;
import com.oblatix.sdk.streamctrl.StreamCallbackEx;
import com.oblatix.sdk.streamctrl.StreamCtrlNativeApi;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.errorlayer.ErrorLayer;
import com.videogo.exception.BaseException;
import com.videogo.stream.EZStreamParamHelp;
import com.videogo.stream.StreamTokenManager;
import com.videogo.util.LogUtil;

public abstract class StreamControlImplAbstract {

    private static final String TAG = StreamControlImplAbstract.class.getSimpleName();
    /**
     * Native client handle, where 0 means no client. It is set by createStreamClient.
     */
    protected long mStreamClientHandle;

    protected EZStreamParamHelp mParamHelper;
    protected Handler mWorkHandler;
    protected StreamMonitor mStreamMonitor;
    private HandlerThread mWorkThread;
    private EscDataCallback mDataCB;
    private EscMessageCallback mMessageCB;

    /**
     * Reset to 0 on every data callback, so the limit of two retries counts failures since the
     * last data that arrived.
     */
    private int mRetryCnt; // 重连次数
    /**
     * mStreamInhibit and mNeedProxy are copied into every InitParam by createStreamClient. retry
     * changes them so that the next start uses a different connection mode, and nothing here
     * resets them.
     */
    private int mStreamInhibit;
    private int mNeedProxy = 1;
    private BusinessTypeEnum mBusinessType;
    /**
     * Both methods run on the thread the native client calls them from, not on the work thread.
     * retry is invoked directly from here.
     */
    protected StreamCallbackEx mStreamCallback = new StreamCallbackEx() {
        /**
         * 收到数据媒体数据时回调
         */
        @Override
        public void onDataCallBack(int type, byte[] data, int len) {
            LogUtil.d(TAG, "onDataCallBack...");
            mRetryCnt = 0;
            mStreamMonitor.refresh();
            if (mDataCB != null) {
                mDataCB.onData(type, data, len);
            }
        }

        /**
         * 收到码流消息时回调，比如异常，流结束，流状态改变
         */
        @Override
        public void onMessageCallBack(int ret, int type) {
            LogUtil.d(TAG, "onMessageCallBack..." + type);
            // Type 0 arms the timeout monitor, and types 7 and 8 refresh the token. All three
            // return early, so none of them reaches retry or error reporting.
            switch (type) {
                case 0:
                    mStreamMonitor.setCallback(mStreamTimeoutCallback);
                    mStreamMonitor.start();
                    return;
                case 7:
                case 8:
                    try {
                        StreamTokenManager.getInstance().refreshTokenInEZStreamClient();
                    } catch (BaseException e) {
                        e.printStackTrace();
                        reportMessage(e.getErrorCode());
                    }
                    return;
                default: // do nothing
            }

            // For example, on PREVIEW with mRetryCnt 0, a type not listed and not 3 leads to a
            // retry. Type 5400 is listed, so it falls through to ErrorLayer and is reported. Other
            // business types always report.
            if (mBusinessType == BusinessTypeEnum.PREVIEW) {
                if (isNeedRetry(type)) {
                    if (mRetryCnt < 2) {
                        retry();
                        return;
                    }
                }
            }

            // If ErrorLayer returns null, nothing is reported.
            ErrorInfo errorInfo = ErrorLayer.getErrorLayer(31, type);
            if (errorInfo != null) {
                reportMessage(errorInfo.errorCode);
            }
        }

        private boolean isNeedRetry(int errorCode) {
            if ((errorCode == 3) || (isNotNeedRetryErrorCode(errorCode))) {
                return false;
            } else {
                return true;
            }
        }

        // A linear scan checks membership, so the order of the entries does not matter.
        int[] mNotNeedRetryErrorCodeArrays = {
                5400, 5402, 5404, 5407, 5409, 5415, 5451, 5452, 5454, 5500, 5503, 5544,
                5545, 5546, 5600, 5601, 5602, 5530, 5701, 5416, 5411, 5504, 6520
        };

        private boolean isNotNeedRetryErrorCode(int errorCode) {
            for (int errorCodeItem : mNotNeedRetryErrorCodeArrays) {
                if (errorCode == errorCodeItem) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Posts a task to the work thread, and that task posts the actual handling. PREVIEW with fewer
     * than two retries tries again; otherwise the stream is stopped and the ErrorLayer code is
     * reported.
     */
    private StreamMonitor.TimeOutCallback mStreamTimeoutCallback = new StreamMonitor.TimeOutCallback() {
        @Override
        public void onTimeOut() {
            commitTaskWithCheckThreadStatus(new Runnable() {
                @Override
                public void run() {
                    commitTaskWithCheckThreadStatus(new Runnable() {
                        @Override
                        public void run() {
                            if (mBusinessType == BusinessTypeEnum.PREVIEW && mRetryCnt < 2) {
                                LogUtil.i(TAG, "stream timeout, retry");
                                retry();
                            } else {
                                stop();
                                ErrorInfo errorInfo = ErrorLayer.getErrorLayer(2, 400906);
                                if (errorInfo != null) {
                                    reportMessage(errorInfo.errorCode);
                                }
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * The work thread starts here, so every instance needs unInit to let that thread quit.
     */
    public StreamControlImplAbstract(BusinessTypeEnum businessType, String dev, int ch) {
        mBusinessType = businessType;
        mParamHelper = StreamParamHelperFactory.createBy(mBusinessType, dev, ch);
        mWorkThread = new HandlerThread("handler thread for " + dev + "(" + ch + ")");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());
        mStreamMonitor = new StreamMonitor();
    }

    public abstract void start();

    public abstract void stop();

    /**
     * Parameters are prepared first, and a failure there skips the token step. A token failure is
     * reported and logged, but the task ends either way.
     */
    public void init() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                boolean isParamReady = true;
                try {
                    mParamHelper.readyParamInfo();
                    mParamHelper.updateCameraInfoEx();  // 更新信息
                } catch (BaseException e) {
                    isParamReady = false;
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }

                if (!isParamReady) {    // 如不能准备好核心参数则预初始化流程失败
                    LogUtil.e(TAG, "failed to prepare param!");
                    return;
                }

                boolean isTokenReady = true;
                try {
                    StreamTokenManager.getInstance().refreshTokenInEZStreamClient();
                } catch (BaseException e) {
                    isTokenReady = false;
                    e.printStackTrace();
                    reportMessage(e.getErrorCode());
                }
                if (!isTokenReady) {
                    LogUtil.e(TAG, "failed to prepare token!");
                }
            }
        });
    }

    /**
     * The destroy is posted before the thread quits. quitSafely still runs messages already
     * queued, including this one, while quit drops pending messages.
     */
    public void unInit() {
        commitTaskWithCheckThreadStatus(new Runnable() {
            @Override
            public void run() {
                if (mStreamClientHandle != 0) {
                    StreamCtrlNativeApi.destroyClient(mStreamClientHandle);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWorkThread.quitSafely();
        } else {
            mWorkThread.quit();
        }
    }

    public void setDataCallback(EscDataCallback cb) {
        mDataCB = cb;
    }

    public void setMessageCallback(EscMessageCallback cb) {
        mMessageCB = cb;
    }

    /**
     * A null param, for example after creating it failed, returns false without touching the
     * handle. Otherwise the handle is overwritten, and 0 from the native call means failure.
     */
    protected boolean createStreamClient(InitParam param) {
        if (param == null) {
            LogUtil.e(TAG, "failed to create init param!");
            return false;
        }
        param.iStreamInhibit = mStreamInhibit;
        LogUtil.i(TAG, "mStreamInhibit " + mStreamInhibit);
        param.iNeedProxy = mNeedProxy;
        LogUtil.i(TAG, "mNeedProxy " + mNeedProxy);
        mStreamClientHandle = StreamCtrlNativeApi.createClient(param);
        if (mStreamClientHandle == 0) {
            LogUtil.e(TAG, "failed to create stream client!");
            return false;
        }
        return true;
    }

    private void reportMessage(int errorCode) {
        if (mMessageCB != null) {
            mMessageCB.onMessage(errorCode, null);
        }
    }

    /**
     * 实时预览流程重试
     */
    private void retry() {
        mRetryCnt++;
        LogUtil.i(TAG, "error occurred, retry " + mRetryCnt + "th");
        int lastClientType = StreamCtrlNativeApi.getClientType(mStreamClientHandle);
        LogUtil.e(TAG, "error occurred, lastClientType " + lastClientType);
        switch (mRetryCnt) {
            case 1: // retry for the first time
                if (lastClientType == 0) {
                    mNeedProxy = 0;// 尝试直连设备取流
                } else {
                    mStreamInhibit = lastClientType;// 复用上一次的方式取流
                }
                break;
            case 2: // retry for the second time
                mStreamInhibit = 7;
                break;
            default: // do nothing
        }

        stop();
        start();
    }

    /**
     * Once unInit has quit the thread, every later task is only logged and discarded.
     */
    protected void commitTaskWithCheckThreadStatus(Runnable runnable) {
        if (mWorkThread.isAlive()) {
            mWorkHandler.post(runnable);
        } else {
            LogUtil.i(TAG, "work thread exited, so reject the task");
        }
    }
}
