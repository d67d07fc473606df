package com.mitavio.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the mediation SDK's impression data (an ad service, not rebuilt): its text is the
 * impression's JSON.
 */
public class ImpressionData {
    private final JSONObject mJson;

    public ImpressionData(JSONObject json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
