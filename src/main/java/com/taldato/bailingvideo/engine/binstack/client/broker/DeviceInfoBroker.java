/*
 * Reports this device's versions and platform to the signalling server through the BinClient
 * singleton. On a successful reply, any config version the server returns is saved in IdGenerator
 * under blink_config_version. Failures are only logged.
 */
package com.taldato.bailingvideo.engine.binstack.client.broker;

import com.taldato.bailingvideo.engine.binstack.client.BinClient;
import com.taldato.bailingvideo.engine.binstack.protocol.SignalSession;
import com.taldato.bailingvideo.engine.binstack.protocol.message.ServerRequest;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalMessage;
import com.taldato.bailingvideo.engine.binstack.protocol.message.SignalRequest;
import com.taldato.bailingvideo.engine.binstack.sniffer.IdGenerator;
import com.taldato.bailingvideo.engine.binstack.sniffer.SnifferLog;

/**
 * Tells the server about this device: type 1, request id 1; tags 40 SDK version, 41 config
 * version, 42 platform, 43 OS version, 44 model. A reply with tag 41 stores the config version.
 */
public class DeviceInfoBroker extends BaseBroker {
    private static final String TAG = "DeviceInfoBroker";

    public void send(String sdkVersion, String configVersion, String platformType, String osVersion, String deviceModel) {
        // The client is fetched on each send, so the broker always uses the BinClient instance
        // current at that moment.
        client = BinClient.getInstance();
        SignalRequest request = createRequest(SignalMessage.TYPE_DEVICE_INFO, 1L);
        putString(request, (byte) 40, sdkVersion);
        putString(request, (byte) 41, configVersion);
        putString(request, (byte) 42, platformType);
        putString(request, (byte) 43, osVersion);
        putString(request, (byte) 44, deviceModel);
        // The reply or failure arrives later through onSuccess or onFailure below.
        sendMessage(request);
    }

    @Override
    public void onFailure(byte failType, SignalSession session) {
        SnifferLog.errorTagged(TAG, "device info failed: " + failType);
    }

    @Override
    public void onSuccess(SignalSession session, ServerRequest response) {
        String configVersion = getString(response, (byte) 41);
        // When getString gives null, the stored config version is left as it was.
        if (configVersion != null) {
            IdGenerator.getInstance().setValue("blink_config_version", configVersion);
        }
        SnifferLog.infoTagged(TAG, "device info sent");
    }
}
