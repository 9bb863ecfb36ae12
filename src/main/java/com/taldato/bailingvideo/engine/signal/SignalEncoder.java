/*
 * Turns session descriptions and ICE candidates into the JSON strings carried by exchange
 * messages; SignalDecoder reads them back.
 */
package com.taldato.bailingvideo.engine.signal;

import com.blink.IceCandidate;
import com.blink.SessionDescription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDP and ICE as JSON text for the exchange messages:
 * {"type":"offer"|"answer","sdp":...} and {"sdpMid":..,"sdpMLineIndex":..,"candidate":..}.
 */
public class SignalEncoder {

    public static String encodeSdp(String description, SessionDescription.Type type) {
        try {
            JSONObject json = new JSONObject();
            // Enum names are upper case, so OFFER becomes "offer" and ANSWER becomes "answer".
            json.put("type", type.name().toLowerCase());
            json.put("sdp", description);
            return json.toString();
        } catch (JSONException e) {
            // The keys are constants, so put() is not expected to fail here, and wrapping keeps
            // callers free of a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String encodeCandidate(IceCandidate candidate) {
        try {
            JSONObject json = new JSONObject();
            json.put("sdpMid", candidate.sdpMid);
            json.put("sdpMLineIndex", candidate.sdpMLineIndex);
            // Stored under "candidate", the key decodeCandidate reads back.
            json.put("candidate", candidate.sdp);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
