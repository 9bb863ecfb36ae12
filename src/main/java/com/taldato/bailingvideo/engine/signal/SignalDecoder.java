/*
 * Parses the JSON text SignalEncoder builds; a missing key or bad JSON throws JSONException to the
 * caller.
 */
package com.taldato.bailingvideo.engine.signal;

import com.blink.IceCandidate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads what SignalEncoder writes.
 */
public class SignalDecoder {

    /** The SDP text of an encoded description. */
    public static String decodeSdp(String encoded) throws JSONException {
        // Only the sdp key is read and the type key is ignored, so the caller supplies whether it
        // is an offer or an answer.
        return new JSONObject(encoded).getString("sdp");
    }

    public static IceCandidate decodeCandidate(String encoded) throws JSONException {
        JSONObject json = new JSONObject(encoded);
        return new IceCandidate(json.getString("sdpMid"), json.getInt("sdpMLineIndex"), json.getString("candidate"));
    }
}
