// Stand-in for the cloud-camera SDK entry point (com.videogo.openapi.EZOpenSDK): keeps the token, hands out players.
package com.videogo.openapi;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private String accessToken;

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** A player for the device; null without a serial. */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        if (deviceSerial == null) {
            return null;
        }
        return new EZPlayer(deviceSerial, cameraNo);
    }
}
