// Stand-in for the cloud-camera SDK error record (com.videogo.errorlayer.ErrorInfo).
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String moduleCode;
    public String description;
    public String sulution;
}
