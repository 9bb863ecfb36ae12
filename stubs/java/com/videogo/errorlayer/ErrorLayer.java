// Stand-in for the cloud-camera SDK error table (com.videogo.errorlayer.ErrorLayer): the code passes through as it is.
package com.videogo.errorlayer;

public class ErrorLayer {

    public static ErrorInfo getErrorLayer(int module, int code) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.errorCode = code;
        errorInfo.moduleCode = String.valueOf(module);
        errorInfo.description = "error " + code + " of module " + module;
        errorInfo.sulution = "";
        return errorInfo;
    }
}
