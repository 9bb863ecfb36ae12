/*
 * Turns a list of probe results into a JSON array with Gson, one object per server with its
 * address and delays.
 */
package com.taldato.bailingvideo.engine.binstack.json.parser;

import com.google.gson.Gson;
import com.taldato.bailingvideo.engine.binstack.json.module.SnifferModule;

import java.util.List;

public class GsonParser {

    /** [{"HostAddr":..,"ArrayDelay":[..]}, ...] */
    public static String moduleTojson(List<SnifferModule> modules) {
        return new Gson().toJson(modules);
    }
}
